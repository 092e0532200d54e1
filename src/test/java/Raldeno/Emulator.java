package Raldeno;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator 2.0.4's Headless mode inside the test JVM, on the
 * handset stand-in stubs/handset/device.xml with the properties of Raldeno.jad.
 * <p>
 * The game's classes and resources (target/classes) are loaded by MicroEmulator's
 * MIDlet class loader, which rewrites getResourceAsStream, Thread and Timer in them.
 * So never use game classes directly in a test (that is a second copy with its own
 * static fields, loaded by the test's class loader): read them through get, field, call.
 * The emulator is static state: start() once per JVM (surefire forkCount=1, reuseForks=false).
 * Headless keeps RecordStores in memory: every test JVM starts with none.
 * Paths are relative to the project folder, surefire's working directory.
 */
public final class Emulator {

    /**
     * Codes handed to keyPressed/keyReleased; they must match the codes the game's key handling
     * compares with.
     */
    public static final int SOFT_LEFT = -21, SOFT_RIGHT = -22;
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    // Digit keys send their character code: '0'..'9' = 48..57, '*' = 42, '#' = 35.

    /** How long tap() holds a key down. */
    public static long tapMillis = 100;

    private static ClassLoader loader;

    private Emulator() {
    }

    /** Starts Raldeno.Application; returns after its startApp() has run. */
    public static void start() {
        String root = new File("").getAbsoluteFile().toURI().toString(); // device.xml is a class-path resource
        Headless.main(new String[] {"--classpath", root, "--device", "stubs/handset/device.xml",
                "--appclasspath", "target/classes", "Raldeno.Application", "--propertiesjad", "Raldeno.jad"});
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        // A game class loaded by the test's own loader would run without MicroEmulator's rewrites
        // and with separate statics, so start fails rather than going on.
        if (midlet == null || !midlet.getClass().getName().equals("Raldeno.Application")
                || midlet.getClass().getClassLoader() == Emulator.class.getClassLoader()) {
            throw new IllegalStateException("Raldeno.Application did not start in the emulator, see the log");
        }
        // Every later reflective lookup goes through this loader.
        loader = midlet.getClass().getClassLoader();
    }

    /** Key down, as the handset sends it: queued to the emulator's event thread, then keyPressed of the current Displayable. */
    public static void press(int keyCode) {
        display().keyPressed(keyCode);
    }

    public static void release(int keyCode) {
        display().keyReleased(keyCode);
    }

    public static void tap(int keyCode) throws InterruptedException {
        press(keyCode);
        Thread.sleep(tapMillis);
        release(keyCode);
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** A game class as the emulator loaded it; a name without a dot is taken in package Raldeno. */
    public static Class<?> gameClass(String name) throws ClassNotFoundException {
        // initialize is true, so the class's static initializers run on first lookup.
        return Class.forName(name.indexOf('.') < 0 ? "Raldeno." + name : name, true, loader);
    }

    /** Static field of a game class, e.g. get("Application", "game"). */
    public static Object get(String className, String field) throws Exception {
        Field f = gameClass(className).getDeclaredField(field);
        f.setAccessible(true);
        // A null receiver reads a static field; on an instance field it throws.
        return f.get(null);
    }

    /** Instance field of a game object (declared in its class or a superclass). */
    public static Object field(Object target, String field) throws Exception {
        // Starts at the runtime class and goes up, so a subclass field hides a superclass field of
        // the same name.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(field);
    }

    /** Calls a no-argument method of a game object. */
    public static Object call(Object target, String method) throws Exception {
        return invoke(target, method);
    }

    /** Starts the game and goes to the main menu in English, sound off. */
    public static void toMainMenu() throws Exception {
        start();
        waitFor(() -> "LanguageScreen".equals(screen()), 5000);
        tap(FIRE);
        waitFor(() -> "SplashScreen".equals(screen()), 5000);
        tap(SOFT_RIGHT);
        waitFor(() -> "MainMenu".equals(screen()), 30000);
    }

    /** Taps the key, then waits until the menu screen is the named one. */
    public static void go(int key, String screen) throws Exception {
        tap(key);
        waitFor(() -> screen.equals(screen()), 5000);
    }

    /** A field of the race engine (Application.engine), or the result of its no-argument method when the name ends in "()". */
    public static Object engine(String member) throws Exception {
        Object engine = get("Application", "engine");
        // E.g. engine("runIndex") reads a field, and engine("getFirstRider()") calls
        // getFirstRider.
        return member.endsWith("()") ? call(engine, member.substring(0, member.length() - 2)) : field(engine, member);
    }

    /** Presses DOWN on PlayerEditScreen, then steers with LEFT/RIGHT to keep the skier near the lateral position until the run ends. */
    public static void runOnce(long target) throws Exception {
        waitFor(() -> "PlayerEditScreen".equals(gameScreen()), 5000);
        tap(DOWN);
        waitFor(() -> "RaceTimerScreen".equals(gameScreen()), 8000);
        // Caps one run at 150 s; the loop then stops whether or not the run has ended.
        long end = System.currentTimeMillis() + 150000;
        int held = 0;
        while ("RaceTimerScreen".equals(gameScreen()) && System.currentTimeMillis() < end) {
            long pos = (Long) field(engine("getFirstRider()"), "lateral");
            // Dead band of ±700 around target: no key is held inside it, so the skier is not
            // steered back and forth on every poll. E.g. target 2200 holds RIGHT below 1500 and
            // LEFT above 2900.
            int key = pos < target - 700 ? RIGHT : pos > target + 700 ? LEFT : 0;
            // Events are sent only when the wanted key changes, so a key stays held across polls
            // instead of being re-tapped.
            if (key != held) {
                if (held != 0) release(held);
                if (key != 0) press(key);
                held = key;
            }
            Thread.sleep(20);
        }
        // Releases the last key so the next screen does not see it still down.
        if (held != 0) release(held);
        waitFor(() -> !"RaceTimerScreen".equals(gameScreen()), 1000);
    }

    /** The screen of Application.sceneManager, or null. */
    public static Object current() throws Exception {
        return call(get("Application", "sceneManager"), "getScreen");
    }

    /** A glyph-encoded text of the game as plain text. */
    public static String text(Object glyphs) throws Exception {
        short[] codes = (short[]) field(get("Application", "smallFont"), "codes");
        StringBuilder b = new StringBuilder();
        for (char c : ((String) glyphs).toCharArray()) {
            // Each char of the game string is an index into codes, which gives the plain
            // character.
            b.append((char) codes[c]);
        }
        return b.toString();
    }

    /** Calls a method of a game object, or a static one when the target is a Class, chosen by name and argument count. */
    public static Object invoke(Object target, String method, Object... args) throws Exception {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // The first method with the matching name and argument count wins, searching from
                // the class upward; among equal-count overloads, getDeclaredMethods order decides.
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    // Boxed arguments are unwrapped by reflection, e.g. Integer 5 for
                    // unlockLevel(int).
                    return m.invoke(target instanceof Class ? null : target, args);
                }
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** Sets a static field of a game class, or an instance field when the target is a game object. */
    public static void set(Object target, String field, Object value) throws Exception {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                // The value must fit the field's type. A boxed value fills a primitive field, e.g.
                // Integer 29 into an int.
                f.set(target instanceof Class ? null : target, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(field);
    }

    /** Class name (without "Raldeno.") of Application.sceneManager.getScreen(), or null. */
    public static String screen() throws Exception {
        Object manager = get("Application", "sceneManager");
        return name(manager == null ? null : call(manager, "getScreen"));
    }

    /** Class name (without "Raldeno.") of Application.game.currentScreen, or null. */
    public static String gameScreen() throws Exception {
        Object game = get("Application", "game");
        return name(game == null ? null : field(game, "currentScreen"));
    }

    private static String name(Object o) {
        return o == null ? null : o.getClass().getName().replaceFirst("^Raldeno\\.", "");
    }

    /** Polls the condition every 20 ms until it is true; fails after timeoutMs. */
    public static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        // A null result counts as false. An exception from the condition ends the wait at once.
        while (!Boolean.TRUE.equals(condition.call())) {
            // Checked only after a false result, so the condition is tried at least once even with
            // timeout 0.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            Thread.sleep(20);
        }
    }
}
