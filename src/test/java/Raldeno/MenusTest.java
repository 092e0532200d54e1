/*
 * Steps through the menus of the emulated game, each test starting on the screen the previous one
 * left. It covers language choice and the sound prompt, options saved and read back, the reset
 * that clears the stores, help and credits, the pause menu in a race, and quitting. Expected texts
 * come from the language columns of tools/gameTexts.tsv. Shown texts are read from the game's
 * fields and decoded with text().
 */
package Raldeno;

import static Raldeno.Emulator.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Language, sound prompt, options, reset, help, credits, pause menu and quit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenusTest {

    /** The text of an id in a language column of tools/gameTexts.tsv (1 = English, 2 = French, 3 = German). */
    static String tsv(String id, int column) throws Exception {
        // The first line whose id column matches is used, and an absent id fails with the id as
        // message.
        for (String line : Files.readAllLines(Paths.get("tools/gameTexts.tsv"))) {
            if (line.startsWith(id + "\t")) return line.split("\t")[column];
        }
        throw new AssertionError(id);
    }

    static String row(int index) throws Exception {
        // Reads the cell at index in the first column of the current screen's table and decodes
        // its glyphs.
        Vector<?> columns = (Vector<?>) field(current(), "columns");
        return text(field(((Vector<?>) field(columns.elementAt(0), "cells")).elementAt(index), "text"));
    }

    /**
     * DOWN is tapped until the current screen's selected index equals index, then FIRE chooses it.
     */
    static void choose(int index) throws Exception {
        while ((Integer) field(current(), "selected") != index) tap(DOWN);
        tap(FIRE);
    }

    @Test
    public void a_languageThenSoundPrompt() throws Exception {
        // start, not toMainMenu, because this test picks the language itself.
        start();
        waitFor(() -> "LanguageScreen".equals(screen()), 5000);
        assertEquals("Français", row(1));
        choose(1);
        waitFor(() -> "SplashScreen".equals(screen()), 5000);
        // SOFT_LEFT answers the sound prompt with yes, as soundEnabled then shows.
        go(SOFT_LEFT, "SplashScreen3");
        assertEquals(true, get("Application", "soundEnabled"));
        waitFor(() -> "MainMenu".equals(screen()), 30000);
        // Column 2 is French, the language chosen above.
        assertEquals(tsv("ID_QUICK_START", 2), row(0));
        assertEquals(tsv("ID_PRESS_KEY_TO_START", 2), text(((Vector<?>) get("Hud", "startHints")).elementAt(0)));
        // read as well from a stream that gives at most 3 bytes a call, as a jar's stream may
        InputStream stream = new ByteArrayInputStream(Files.readAllBytes(Paths.get("src/main/resources/gameTexts.EEE"))) {
            // Gives at most 3 bytes per read and skips at most 3 per skip. The table comes out
            // right only when readTables handles short reads and skips.
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 3));
            }

            public synchronized long skip(long n) {
                return super.skip(Math.min(n, 3));
            }
        };
        // A fresh table is read with language 1, so its strings must match the French column.
        Object table = gameClass("StringTable").getConstructor().newInstance();
        invoke(table, "readTables", new DataInputStream(stream), 1);
        assertEquals("French", ((String[]) field(table, "langStrings"))[1]);
        assertEquals(tsv("ID_QUICK_START", 2), text(invoke(table, "getString", "ID_QUICK_START")));
    }

    @Test
    public void b_optionsAreSavedAndReadBack() throws Exception {
        choose(3);
        waitFor(() -> "OptionsScreen".equals(screen()), 5000);
        // The first row turns sound off, and the row label changes to the off text.
        choose(0);
        assertEquals(false, get("Application", "soundEnabled"));
        assertEquals(tsv("OPTIONS_SOUND_OFF", 2), row(0));
        choose(1);
        assertEquals(true, get("OptionsScreen", "vibrationEnabled"));
        // Choosing the language row moves it to index 2, German. The row shows the label and the
        // language name joined.
        choose(3);
        assertEquals(2, get("OptionsScreen", "languageIndex"));
        assertEquals(tsv("ID_LANGUAGE", 3) + tsv("ID_LANGUAGE_GERMAN", 3), row(3));
        go(SOFT_RIGHT, "MainMenu");
        assertEquals(tsv("ID_QUICK_START", 3), row(0));
        set(gameClass("OptionsScreen"), "vibrationEnabled", false); // as at the next start, before they are read
        set(gameClass("OptionsScreen"), "languageIndex", -1);
        // The two fields were cleared just above, so only values read from storage can restore
        // them. This proves the options were saved on leaving the screen.
        invoke(gameClass("OptionsScreen"), "readOptionsStore");
        assertEquals(true, get("OptionsScreen", "vibrationEnabled"));
        assertEquals(2, get("OptionsScreen", "languageIndex"));
    }

    @Test
    public void c_resetDeletesTheStores() throws Exception {
        // A saved career and an opened track 5 give the reset something to delete.
        invoke(gameClass("ChampionshipManager"), "saveState");
        invoke(gameClass("ProgressStore"), "unlockLevel", 5);
        choose(3);
        waitFor(() -> "OptionsScreen".equals(screen()), 5000);
        choose(2);
        waitFor(() -> "ResetConfirmDialog".equals(screen()), 5000);
        go(SOFT_RIGHT, "OptionsScreen"); // no
        choose(2);
        waitFor(() -> "ResetConfirmDialog".equals(screen()), 5000);
        go(SOFT_LEFT, "OptionsScreen"); // yes
        // The RecordStore class is the emulator's own, so this lists the game's stores.
        String[] stores = (String[]) invoke(gameClass("javax.microedition.rms.RecordStore"), "listRecordStores");
        assertEquals("[BestResults]", Arrays.toString(stores)); // written anew with only the first track open
        assertFalse(((boolean[]) get("ProgressStore", "unlocked"))[5]);
        assertEquals(0, get("OptionsScreen", "languageIndex")); // the language of the MIDlet's properties
        // Sound stays off, and the label is now in English, column 1.
        assertEquals(tsv("OPTIONS_SOUND_OFF", 1), row(0));
        go(SOFT_RIGHT, "MainMenu");
    }

    @Test
    public void d_helpAndCredits() throws Exception {
        choose(4);
        waitFor(() -> "HelpMenu".equals(screen()), 5000);
        choose(0);
        waitFor(() -> "TextScreen".equals(screen()), 5000);
        // Only the first 10 characters are compared, as the first line is already wrapped.
        assertTrue(text(((Vector<?>) field(current(), "lines")).elementAt(0)).startsWith(tsv("ID_HELP_CONTROLS_TEXT", 1).substring(0, 10)));
        // a text scrolls when, wrapped beside the scroll arrows, it is taller than the panel
        Object font = get("Application", "smallFont");
        // For 1 to 79 words, a page built as HelpMenu builds one must be scrollable exactly when
        // its text is taller than its content area. mapText turns plain text into glyph codes.
        for (int words = 1; words < 80; words++) {
            Object page = gameClass("TextScreen").getConstructor(boolean.class).newInstance(false);
            call(page, "onEnter");
            invoke(page, "setText", invoke(font, "mapText", String.join(" ", Collections.nCopies(words, "slalom"))), "+");
            assertEquals(words + " words", (Integer) field(page, "textHeight") > (Integer) field(page, "contentHeight"), field(page, "scrollable"));
        }
        go(SOFT_RIGHT, "HelpMenu");
        go(SOFT_RIGHT, "MainMenu");
        choose(5);
        waitFor(() -> "CreditsScreen".equals(screen()), 5000);
        assertTrue(text(((Vector<?>) field(current(), "lines")).elementAt(1)).endsWith(" 1.0.0"));
        go(SOFT_RIGHT, "MainMenu");
    }

    @Test
    public void e_pauseMenuInARace() throws Exception {
        choose(0);
        go(SOFT_LEFT, "GenderScreen");
        go(SOFT_LEFT, "TrackSelectScreen");
        tap(SOFT_LEFT);
        waitFor(() -> "PlayerEditScreen".equals(gameScreen()), 5000);
        tap(DOWN);
        waitFor(() -> "RaceTimerScreen".equals(gameScreen()), 8000);
        go(SOFT_RIGHT, "PauseMenu");
        Object game = get("Application", "game");
        assertEquals(true, call(game, "isPaused"));
        // Help opened from the pause menu returns to the pause menu, through HelpMenu.onBack.
        choose(2);
        waitFor(() -> "HelpMenu".equals(screen()), 5000);
        go(SOFT_RIGHT, "PauseMenu");
        choose(3);
        waitFor(() -> "OptionsScreen".equals(screen()), 5000);
        // The options screen opened during a race has two rows.
        assertEquals(2, ((Vector<?>) field(((Vector<?>) field(current(), "columns")).elementAt(0), "cells")).size());
        go(SOFT_RIGHT, "PauseMenu");
        choose(0); // resume
        // Resuming clears the menu screen and unpauses the game with the race screen unchanged.
        waitFor(() -> screen() == null && !(Boolean) call(game, "isPaused"), 5000);
        assertEquals("RaceTimerScreen", gameScreen());
        go(SOFT_RIGHT, "PauseMenu");
        choose(1); // restart the run
        // Restarting the run returns to PlayerEditScreen with the rider at speed 0.
        waitFor(() -> "PlayerEditScreen".equals(gameScreen()) && !(Boolean) call(game, "isPaused"), 5000);
        assertEquals(0L, field(engine("getFirstRider()"), "speed"));
        go(SOFT_RIGHT, "PauseMenu");
        choose(4);
        waitFor(() -> "QuitDialog2".equals(screen()), 5000);
        go(SOFT_RIGHT, "PauseMenu"); // no
        choose(4);
        waitFor(() -> "QuitDialog2".equals(screen()), 5000);
        go(SOFT_LEFT, "MainMenu"); // yes
    }

    @Test
    public void f_quit() throws Exception {
        choose(6);
        waitFor(() -> "QuitDialog".equals(screen()), 5000);
        go(SOFT_RIGHT, "MainMenu"); // no
        choose(6);
        waitFor(() -> "QuitDialog".equals(screen()), 5000);
        tap(SOFT_LEFT); // yes: the game loop ends and destroys the MIDlet
        // Application.instance turns null once the MIDlet is destroyed.
        waitFor(() -> get("Application", "instance") == null, 5000);
        assertNull(get("Application", "instance"));
    }
}
