/*
 * Maps a JSON tree to an instance of a given class with one shared Gson that matches snake_case
 * keys to camelCase fields and uses a custom adapter for AdModel. A parser can first walk a path
 * of member names into nested objects and then converts only what it reaches.
 */
package app.offline;

import com.adfly.sdk.AdModel;
import com.adfly.sdk.AdModelAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.JsonElement;

public class JsonResponseParser<T> implements ResponseParser<T> {

    /**
     * FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES makes a field named errorCode read the key
     * error_code, unless a SerializedName overrides it.
     */
    public static Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(AdModel.class, new AdModelAdapter())
            .create();

    /**
     * The parser that hands back the response as it came, a JSON tree.
     */
    public static final JsonResponseParser<JsonElement> DEFAULT = new JsonResponseParser<>(JsonElement.class);

    public final Class<T> type;

    /**
     * An empty path converts the whole tree.
     */
    public final String[] path;

    public JsonResponseParser(Class<T> type) {
        this(type, new String[0]);
    }

    public JsonResponseParser(Class<T> type, String... path) {
        this.type = type;
        this.path = path;
    }

    /**
     * The walk runs outside the try, so a step through a value that is not an object, or past a
     * missing member, throws its own exception rather than JsonParseException. A missing last
     * member leaves targetJson null; Gson then returns null and the null check throws.
     */
    @Override
    public T parse(JsonElement json) {
        JsonElement targetJson = json;

        // walk down the nested objects named by the path
        if (path != null && path.length > 0) {
            for (String jsonPath : path) {
                targetJson = targetJson.getAsJsonObject().get(jsonPath);
            }
        }

        try {
            T responseObject = gson.fromJson(targetJson, type);

            if (responseObject == null) {
                throw new JsonParseException("json parse error: \n" + new GsonBuilder().
                        setPrettyPrinting().create().toJson(json));
            }

            return responseObject;
        } catch (Exception e) {
            // Every failure, including the null-result one above, is rethrown as a
            // JsonParseException carrying only the message text.
            throw new JsonParseException(e.getMessage());
        }
    }
}
