/*
 * Subclasses supply an event name and category; toAnalyticsEvent wraps them with the creation time
 * and the subclass's fields, serialized with lower-case underscore naming, as a JSON string under
 * data.
 */
package app.offline;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public abstract class AnalyticsEvent {
  public static final Gson gson = new GsonBuilder()
      .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
      .create();

  /**
   * Transient, so Gson leaves it out of data; it goes out separately as eventMs.
   */
  public final transient long createdAt = System.currentTimeMillis();

  public abstract String getEventName();

  public abstract String getEventCategory();

  public JsonElement toAnalyticsEvent() {
    JsonObject event = new JsonObject();
    event.addProperty("module", getEventCategory());
    event.addProperty("event", getEventName());
    event.addProperty("eventMs", createdAt);
    event.addProperty("data", gson.toJsonTree(this).toString());
    return event;
  }
}
