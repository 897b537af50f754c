package params;

import java.util.HashMap;
import java.util.Map;

/** Parameters sent with every statistics event (app version, country, ...). */
public class CommonParams {
    public static final CommonParams DEFAULT = new CommonParams();

    private final Map<String, String> params = new HashMap<>();

    public synchronized void put(String key, String value) {
        params.put(key, value);
    }

    public synchronized Map<String, String> toMap() {
        return new HashMap<>(params);
    }
}
