/*
 * Turns each input line into a reflective call: the first word picks a public static method from
 * the target classes, the rest is split and converted to fit its parameters, and the remaining
 * parameters are filled with the console's activity or a printing proxy. After every line, whether
 * the call succeeded or not, the main looper is advanced 2 s of virtual time so callbacks posted
 * by the call can run and print. Exceptions from a call are reported and the loop goes on, so a
 * bad line never ends the session.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.ss.baselib.base.unity.UnityBaseTool;
import com.ss.baselib.base.unity.UnityTool;
import com.tornelin.supersdk.SuperSdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Unity engine's side of the bridge: reads lines "METHOD ARGUMENT" and calls the
 * public static METHOD of SuperSdk, UnityTool or UnityBaseTool with them, as Unity's C# does, on the
 * main looper; then lets the looper run (and its clock advance) so the answers arrive. Return values
 * are printed as "=> value"; UnityPlayer prints each UnitySendMessage. A method taking two strings
 * (sdk_call_function_with_*_return) gets the argument split at its first space; an Activity
 * parameter gets the game's activity; a listener parameter prints what it is told. EOF ends it.
 */
public final class UnityConsole {
    /**
     * Searched in this order; the first class with a static method of that name wins, even if a
     * later class has a better match.
     */
    private static final List<Class<?>> TARGETS = List.of(SuperSdk.class, UnityTool.class, UnityBaseTool.class);

    private final Activity activity;

    public UnityConsole(Activity activity) {
        this.activity = activity;
    }

    /** Runs the main looper for a while in virtual time, giving the pool and the servers time to answer. */
    public static void settle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            // idleFor runs the tasks due within 100 ms and moves the looper's clock forward; the
            // real sleep gives work off the main thread time to progress between steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    public void run() throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.println("Unity console: type METHOD ARGUMENT (e.g. sdk_set_listener GameRoot); EOF ends.");
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            try {
                call(line);
            } catch (Exception e) {
                // Reflection wraps the method's own exception in InvocationTargetException, so its
                // cause is printed instead.
                Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                System.out.println("error: " + cause);
            }
            // 20 steps advance the virtual clock by 2 s.
            settle(20);
        }
    }

    private void call(String line) throws Exception {
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        String rest = space < 0 ? "" : line.substring(space + 1).trim();
        // An empty argument asks find to prefer an overload that takes no text parameters.
        Method method = find(name, rest.isEmpty());
        if (method == null) {
            System.out.println("no public static method " + name + " in SuperSdk, UnityTool or UnityBaseTool");
            return;
        }
        Class<?>[] types = method.getParameterTypes();
        // Strings and primitives count as text; only these consume words from the argument.
        long textCount = Arrays.stream(types).filter(UnityConsole::isText).count();
        // With one text parameter or none, the whole rest is a single argument, spaces included;
        // with n it is split into at most n parts, so the last keeps its spaces: "a b c" for two
        // strings gives "a" and "b c".
        String[] texts = textCount <= 1 ? new String[]{rest} : rest.split(" ", (int) textCount);
        Object[] args = new Object[types.length];
        for (int i = 0, t = 0; i < types.length; i++) {
            if (isText(types[i])) {
                // Missing words become "", which convert turns into an exception for a numeric
                // parameter, and run prints that exception.
                args[i] = convert(types[i], t < texts.length ? texts[t] : "");
                t++;
            } else if (Context.class.isAssignableFrom(types[i])) {
                args[i] = activity;
            } else if (types[i].isInterface()) {
                args[i] = listener(types[i]);
            }
        }
        // The receiver is null because find returns only static methods.
        Object result = method.invoke(null, args);
        if (method.getReturnType() != void.class) {
            System.out.println("=> " + result);
        }
    }

    /** The method of that name; with no argument given, preferably one that takes no text. */
    private static Method find(String name, boolean noArgument) {
        Method found = null;
        for (Class<?> target : TARGETS) {
            for (Method m : target.getMethods()) {
                if (!m.getName().equals(name) || !Modifier.isStatic(m.getModifiers())) continue;
                boolean takesText = Arrays.stream(m.getParameterTypes()).anyMatch(UnityConsole::isText);
                // A later match replaces the earlier one when its taking text fits the request (no
                // argument wants no text, an argument wants text), so between two candidates of
                // the same kind the one seen last wins.
                if (found == null || takesText != noArgument) found = m;
            }
            if (found != null) return found;
        }
        return null;
    }

    private static boolean isText(Class<?> type) {
        // Boxed types such as Integer are not text and fall through to the other parameter cases.
        return type == String.class || type.isPrimitive();
    }

    private static Object convert(Class<?> type, String text) {
        // Parsing follows Java's rules: booleans are true only for "true" in any case, and
        // malformed numbers throw.
        if (type == int.class) return Integer.parseInt(text);
        if (type == long.class) return Long.parseLong(text);
        if (type == boolean.class) return Boolean.parseBoolean(text);
        if (type == float.class) return Float.parseFloat(text);
        if (type == double.class) return Double.parseDouble(text);
        return text;
    }

    private static Object listener(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                // Object methods are answered here so the proxy can be compared and printed:
                // equals is identity, hashCode is 0 and toString is the interface's simple name.
                return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? 0 : type.getSimpleName();
            }
            // a is null for a method with no parameters, which prints as "()".
            System.out.println("listener " + type.getSimpleName() + "." + m.getName() + (a == null ? "()" : Arrays.toString(a)));
            return null;
        });
    }
}
