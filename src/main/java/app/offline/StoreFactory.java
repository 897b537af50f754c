/*
 * Creates a new ImageClient for the given context on every call.
 */
package app.offline;

import android.content.Context;

public class StoreFactory {

    public static ImageClient create(Context context) {
        return new ImageClient(context);
    }

}
