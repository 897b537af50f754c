/*
 * Lombok generates getters for all three fields and a setter only for serverUrl. Key and secret
 * are fixed at construction, while serverUrl stays null until it is set.
 */
package app.lorveno;

import lombok.Getter;
import lombok.Setter;

/**
 * The host app's SDK settings: its AdFly app key and secret, and optionally the server every
 * request goes to (e.g. "http://127.0.0.1:8080" for a local server).
 */
@Getter
public class AdSettings {
    private final String appKey;
    private final String appSecret;
    @Setter
    private String serverUrl;

    public AdSettings(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }
}
