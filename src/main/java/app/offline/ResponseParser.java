/*
 * Turns a parsed JSON element into a typed result T.
 */
package app.offline;

import com.google.gson.JsonElement;

public interface ResponseParser<T> {
    T parse(JsonElement json);
}
