package jsonmodel;

/**
 * Adds no keys of its own; serializes only the JsonPayload fields ret, error and data.
 */
public class ExitPayload extends JsonPayload {
}
