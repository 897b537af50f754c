/*
 * Serializes only JsonPayload's ret, error and data keys; it adds nothing.
 */
package jsonmodel;

public class EmptyJsonPayload extends JsonPayload {
}
