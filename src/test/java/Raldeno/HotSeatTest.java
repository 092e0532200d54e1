/*
 * Runs a hot-seat race of two players through the emulated menus, then checks the engine's sorting
 * with set numbers. The tests run in name order on one game. a_ has player 1 steer at lateral 0
 * and player 2 at 2200 on each of the two runs. After every run the faster player must lead a
 * ranking of two entries, and at the end the results screen must name the player with the lower
 * total.
 */
package Raldeno;

import static Raldeno.Emulator.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Hot seat: two players ski two runs each in turn; the totals name the winner. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HotSeatTest {

    @Test
    public void a_twoPlayersRaceInTurnToTheWinner() throws Exception {
        toMainMenu();
        // Two DOWN taps select the third main-menu item.
        tap(DOWN);
        tap(DOWN);
        go(FIRE, "HintDialog");
        go(SOFT_LEFT, "PlayerCountScreen");
        go(SOFT_LEFT, "TrackSelectScreen");
        tap(SOFT_LEFT);
        for (int run = 0; run < 2; run++) {
            runOnce(0); // player 1 skis the line of the gates
            runOnce(2200); // player 2 passes the blue gates on the wrong side
            waitFor(() -> "RaceResultsScreen".equals(gameScreen()), 5000);
            int[] times = ((int[][]) engine("runTimes"))[run];
            // runTimes is indexed [run][player]. Player index 0 is expected first only when its
            // time is strictly lower.
            assertEquals(times[0] < times[1] ? 0 : 1, ((int[]) engine("ranking"))[0]);
            assertEquals(2, ((int[]) engine("ranking")).length);
            tap(SOFT_LEFT);
        }
        waitFor(() -> (Integer) engine("runIndex") == 2, 5000);
        int[][] times = (int[][]) engine("runTimes");
        // Players are named from 1. Equal totals name Player 1.
        int winner = times[0][0] + times[1][0] <= times[0][1] + times[1][1] ? 1 : 2;
        // The results screen is kept, so the wait after the tap reads the dialog of this same
        // object.
        Object results = field(get("Application", "game"), "currentScreen");
        assertEquals("Player " + winner, text(field(results, "winnerName")));
        tap(SOFT_LEFT);
        waitFor(() -> field(results, "dialog") != null, 5000);
        go(SOFT_LEFT, "MainMenu");
    }

    @Test
    public void b_sortsOnlyThePlayersTimes() throws Exception {
        Object engine = get("Application", "engine");
        set(engine, "playerCount", 3);
        set(engine, "playerIndex", 2);
        int[][] times = (int[][]) engine("runTimes");
        // With 3 players, run 0 times 70000, 50000, 60000 sort to 1, 2, 0. Run 1 times 50000,
        // 62000, 61000 sort to 0, 2, 1. Totals 120000, 112000, 121000 sort to 1, 0, 2. The fourth
        // column, 1000, would lead any ranking it entered.
        int[][] given = {{70000, 50000, 60000, 1000}, {50000, 62000, 61000, 1000}};
        for (int r = 0; r < 2; r++) System.arraycopy(given[r], 0, times[r], 0, 4); // the 4th is no player
        invoke(engine, "sortRun", 0);
        assertArrayEquals(new int[] {1, 2, 0}, (int[]) engine("ranking"));
        invoke(engine, "sortRun", 1);
        assertArrayEquals(new int[] {0, 2, 1}, (int[]) engine("ranking"));
        invoke(engine, "sortTotal");
        assertArrayEquals(new int[] {1, 0, 2}, (int[]) engine("ranking"));
    }
}
