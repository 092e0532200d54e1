/*
 * Drives a championship through the emulated game. The tests run in name order and share one game
 * and its static state. a_ creates a career named "Ann", plays one round of two runs and checks
 * each rider's points against the place table. b_ saves, clears the points and continues,
 * expecting the round and points back. c_ sets the points directly to check the sort and the
 * player's rank. d_ finishes the thirtieth round and expects the saved career to be gone.
 */
package Raldeno;

import static Raldeno.Emulator.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Championship: a new career, one round of two runs, points, standings, save and continue. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChampionshipTest {

    @Test
    public void a_oneRoundFromTheMenuToTheStandings() throws Exception {
        toMainMenu();
        tap(DOWN);
        go(FIRE, "HintDialog");
        go(SOFT_LEFT, "PlayerNameScreen");
        for (int i = 0; i < 6; i++) tap(LEFT); // deletes "Player"
        go(SOFT_LEFT, "TextScreen"); // an empty name is refused
        // The refusal is the first wrapped line of the TextScreen, and text() decodes it from
        // glyph codes.
        assertEquals("The name cannot be empty.", text(((java.util.Vector<?>) field(current(), "lines")).elementAt(0)));
        go(SOFT_LEFT, "PlayerNameScreen");
        // Multi-tap entry: '2' gives A, and '6' twice gives n. The pause of over a second ends
        // that letter, so the next two taps of '6' start a second n, which gives "Ann".
        tap('2');
        tap('6');
        tap('6');
        Thread.sleep(1100);
        tap('6');
        tap('6');
        assertEquals("Ann", text(field(current(), "text")));
        go(SOFT_LEFT, "GenderScreen");
        go(SOFT_LEFT, "CareerScreen");
        // The accepted name is kept in the static field playerName of PlayerNameScreen.
        assertEquals("Ann", text(get("PlayerNameScreen", "playerName")));
        tap(FIRE);
        // Two runs at lateral 0, started one after the other with SOFT_LEFT.
        runOnce(0);
        tap(SOFT_LEFT);
        runOnce(0);
        waitFor(() -> "CompetitionScreen".equals(gameScreen()), 5000);
        tap(SOFT_LEFT);
        // runIndex reaches 2 once both runs of the round are done.
        waitFor(() -> (Integer) engine("runIndex") == 2, 5000);
        int[] order = (int[]) engine("ranking");
        int[] points = (int[]) get("ChampionshipManager", "results");
        int[] steps = (int[]) get("RaceTrack", "placePoints");
        // In a new career each rider has scored one round only, so rider order[place] must hold
        // exactly placePoints[place], for all 20 places.
        for (int place = 0; place < 20; place++) {
            assertEquals(steps[place], points[order[place]]);
        }
        tap(SOFT_LEFT);
        waitFor(() -> "StatsScreen".equals(gameScreen()), 5000);
        go(SOFT_LEFT, "CareerScreen");
        assertEquals(1, get("ChampionshipManager", "roundsPlayed"));
    }

    @Test
    public void b_saveThenContinueRestoresPointsAndRound() throws Exception {
        // A copy, so the expected values survive resetResults changing the static array.
        int[] points = ((int[]) get("ChampionshipManager", "results")).clone();
        go(SOFT_RIGHT, "ChampionshipMenu"); // saves the career
        invoke(gameClass("ChampionshipManager"), "resetResults"); // as a new start of the game would find them
        // DOWN selects the second item of ChampionshipMenu, which continues the saved career.
        tap(DOWN);
        go(FIRE, "CareerScreen");
        assertEquals(1, get("ChampionshipManager", "roundsPlayed"));
        assertEquals(java.util.Arrays.toString(points), java.util.Arrays.toString((int[]) get("ChampionshipManager", "results")));
    }

    @Test
    public void c_rankingsSortByPointsAndFindThePlayer() throws Exception {
        int[] points = (int[]) get("ChampionshipManager", "results");
        // Because 7 and 20 share no factor, (i * 7) % 20 gives every value 0..19 once.
        for (int i = 0; i < 20; i++) points[i] = (i * 7) % 20;
        points[0] = 13; // ties with rider 19 (19 * 7 % 20 = 13): the lower index goes first
        invoke(gameClass("ChampionshipManager"), "sortRankings");
        int[] rankings = (int[]) get("ChampionshipManager", "rankings");
        for (int i = 1; i < 20; i++) {
            assertTrue(points[rankings[i - 1]] >= points[rankings[i]]);
        }
        // Only the points 14 to 19 lie above 13, so six riders lead and rider 0 is at index 6.
        // Rider 19, tied on 13, follows at index 7.
        assertEquals(6, invoke(gameClass("ChampionshipManager"), "findPlayerRank"));
        assertEquals(0, rankings[6]);
        assertEquals(19, rankings[7]);
    }

    @Test
    public void d_theThirtiethRoundGivesThePlaceAndDeletesTheCareer() throws Exception {
        Object app = get("Application", "instance");
        set(app, "paused", true); // the round is started here, not by the game's loop
        Thread.sleep(100);
        set(gameClass("ChampionshipManager"), "roundsPlayed", 29);
        invoke(gameClass("Application"), "finishRound"); // rider 0 is 7th on the points of c_
        set(app, "paused", false);
        waitFor(() -> "HintDialog".equals(screen()), 5000);
        assertEquals(107, field(current(), "hintId"));
        // After the last round the saved career no longer exists.
        assertEquals(false, invoke(gameClass("ChampionshipManager"), "hasSavedState"));
        go(SOFT_LEFT, "MainMenu");
    }
}
