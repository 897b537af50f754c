/*
 * Uses reflection: setAccessible lifts the private check, and set with a null target works because
 * the field is static.
 */
package testsupport;

import java.lang.reflect.Field;

/** Sets a static field, private ones too: how tests drop the singletons an earlier test left. */
public final class Statics {
    private Statics() {
    }

    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on c itself, not inherited ones.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
