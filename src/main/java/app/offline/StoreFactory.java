package app.offline;

import android.content.Context;

public class StoreFactory {

    /**
     * Returns a new ImageLoader3 on every call; nothing is shared.
     */
    public static ImageLoader3 create(Context context) {
        return new ImageLoader3(context);
    }

}
