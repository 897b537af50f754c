package jsonmodel;

/**
 * No extra keys; its JSON holds only ret, error and data from JsonPayload.
 */
public class LoginPayload extends JsonPayload {
}
