package core;

import android.util.Base64;

/** Encodes report text for transport. */
public final class Encoder {
    private Encoder() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
