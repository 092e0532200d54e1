package Raldeno;

import static Raldeno.Emulator.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import org.junit.Test;

/** The start: language, sound prompt, three splash screens, loading, main menu. */
public class StartTest {

    /**
     * The right soft key answers the sound prompt, and the assertion below shows that it leaves
     * sound off.
     */
    @Test
    public void startsIntoTheMainMenu() throws Exception {
        start();
        waitFor(() -> "LanguageScreen".equals(screen()), 5000);
        tap(FIRE);
        waitFor(() -> "SplashScreen".equals(screen()), 5000);
        tap(SOFT_RIGHT);
        waitFor(() -> "SplashScreen3".equals(screen()), 5000);
        assertEquals(false, get("Application", "soundEnabled"));
        // SplashScreen3 shows its frames in turn. The test waits for splashIndex to reach 1 and
        // then 2, allowing 8 s for each.
        for (int i = 1; i < 3; i++) {
            final int next = i;
            waitFor(() -> (Integer) field(current(), "splashIndex") == next, 8000);
        }
        waitFor(() -> "SplashScreen2".equals(screen()), 8000);
        waitFor(() -> "MainMenu".equals(screen()), 10000);
        Vector<?> columns = (Vector<?>) field(current(), "columns");
        assertEquals(7, ((Vector<?>) field(columns.elementAt(0), "cells")).size());
        assertEquals("Quick Start", text(field(((Vector<?>) field(columns.elementAt(0), "cells")).elementAt(0), "text")));
        // each line of the atlases' data ("name x y w h", one space apart, LF line ends) is the slot of its frame (the logo's are freed after the splash)
        Vector<String> slots = new Vector<>();
        for (Object slot : (Vector<?>) get("ImageAtlas", "slots")) {
            slots.add(field(slot, "source") + " " + field(slot, "x") + " " + field(slot, "y") + " " + field(slot, "width") + " " + field(slot, "height"));
        }
        for (String atlas : new String[] {"font", "menu", "trasa"}) {
            for (String line : Files.readAllLines(Paths.get("src/main/resources/" + atlas + ".txt"))) {
                // An atlas line such as "lock 40 0 16 16" is looked up as the slot "/lock.png 40 0
                // 16 16".
                assertTrue(line, slots.contains("/" + line.replaceFirst(" ", ".png ")));
            }
        }
    }
}
