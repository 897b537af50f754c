/*
 * Serializes only JsonPayload's ret, error and data keys; it adds nothing.
 */
package jsonmodel;

public class CustomJsonPayload extends JsonPayload {
}
