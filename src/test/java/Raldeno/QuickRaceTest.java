/*
 * Plays a whole quick race through the emulated menus and checks the results against the engine's
 * own data. The second track cannot be started while locked. A run held at lateral 2200 takes one
 * penalty for each blue gate passed. Each run's ranking orders all 20 riders by time, and the
 * final ranking orders them by the sum of both runs.
 */
package Raldeno;

import static Raldeno.Emulator.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** Quick race: gender, track, two runs, the times of the 20 riders, the totals. */
public class QuickRaceTest {

    @Test
    public void quickRaceFromMenuToTotals() throws Exception {
        toMainMenu();
        go(FIRE, "HintDialog");
        go(SOFT_LEFT, "GenderScreen");
        go(SOFT_LEFT, "TrackSelectScreen");
        tap(DOWN);
        // SOFT_LEFT on a locked track leaves the selection screen showing, with track index 1
        // still selected.
        tap(SOFT_LEFT); // track 1 is locked until the championship opens it
        assertEquals(1, field(current(), "trackIndex"));
        assertEquals("TrackSelectScreen", screen());
        // Track 0 is open from the start.
        tap(UP);
        tap(SOFT_LEFT);
        // run 1 right of the gates (lateral -1000..1000): every blue gate is passed on the wrong side
        runOnce(2200);
        waitFor(() -> "CompetitionScreen".equals(gameScreen()), 5000);
        Object rider = engine("getFirstRider()");
        // Only the gates before the level's cursor have been passed. Those marked passLeft are the
        // blue ones.
        Vector<?> gates = (Vector<?>) field(engine("getLevelData()"), "items");
        int passed = (Integer) field(engine("getLevelData()"), "cursor");
        int blue = 0;
        for (int i = 0; i < passed; i++) {
            if ((Boolean) field(gates.elementAt(i), "passLeft")) blue++;
        }
        assertTrue(blue > 3);
        assertEquals(blue, field(rider, "penalties"));
        int[][] times = (int[][]) engine("runTimes");
        long lapTime = ((long[]) field(rider, "lapEndTimes"))[0];
        // A run time is 1000 per penalty plus the lap end time scaled by 1000/4096. For example, 5
        // penalties and a lap time of 245760 give 5000 + 60000 = 65000.
        assertEquals(blue * 1000 + (int) (1000L * lapTime / 4096L), times[0][0]);
        assertOrdered(times[0], (int[]) engine("ranking"));
        Object table = field(field(get("Application", "game"), "currentScreen"), "table");
        assertEquals(20, ((Vector<?>) field(((Vector<?>) field(table, "columns")).elementAt(0), "cells")).size());
        // Rider 0 is the player, and the table selects the player's row.
        int playerRow = indexOf((int[]) engine("ranking"), 0);
        assertEquals(playerRow, field(table, "selectedRow"));

        tap(SOFT_LEFT);
        runOnce(0);
        waitFor(() -> "CompetitionScreen".equals(gameScreen()), 5000);
        // times is the engine's own array, now also holding the run 2 times.
        assertOrdered(times[1], (int[]) engine("ranking"));
        tap(SOFT_LEFT);
        waitFor(() -> (Integer) engine("runIndex") == 2, 5000);
        int[] totals = new int[20];
        for (int i = 0; i < 20; i++) totals[i] = times[0][i] + times[1][i];
        assertOrdered(totals, (int[]) engine("ranking"));
        go(SOFT_LEFT, "MainMenu");
    }

    /** The order lists the 20 riders, fastest first. */
    static void assertOrdered(int[] times, int[] order) {
        // Passing requires one entry in the order per rider.
        assertEquals(times.length, order.length);
        boolean[] seen = new boolean[order.length];
        for (int i = 0; i < order.length; i++) {
            // A repeated rider index would leave another rider unseen and fail the last check.
            // Equal times may come in either order.
            seen[order[i]] = true;
            if (i > 0) assertTrue(times[order[i - 1]] <= times[order[i]]);
        }
        for (boolean s : seen) assertTrue(s);
    }

    static int indexOf(int[] a, int v) {
        // Returns -1 when v is absent.
        for (int i = 0; i < a.length; i++) if (a[i] == v) return i;
        return -1;
    }
}
