/*
 * Starts the game to its main menu once for the whole class and pauses the application loop, then
 * drives the engine and math helpers directly by reflection through the Emulator helpers. One test
 * loads every path listed in ChampionshipManager, checks that the track's nodes form a closed ring
 * and that its length falls within 32000 to 36000 units. The other feeds each tabulated direction
 * to Vector2D.angleOf. Fixed-point values are divided by 4096 to get units and degrees.
 */
package Raldeno;

import static Raldeno.Emulator.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The shipped tracks and the angles their arcs are built from. */
public class TrackTest {

    @BeforeClass
    public static void startGame() throws Exception {
        toMainMenu();
        set(get("Application", "instance"), "paused", true); // the loop stops drawing the menu's race scene
        Thread.sleep(100);
    }

    @Test
    public void everyTrackLoadsAndClosesItsLoop() throws Exception {
        Object engine = get("Application", "engine");
        String[] paths = (String[]) get("ChampionshipManager", "trackPaths");
        for (int level = 0; level < paths.length; level++) {
            invoke(engine, "loadLevel", paths[level], level);
            Object track = engine("getLevelData()");
            Object first = field(track, "firstNode");
            Object node = first;
            int count = 0;
            do {
                // The walk follows prev links. It stops on returning to the first node, on a null
                // link of an open chain, or after 100000 steps on a ring that never comes back to
                // the start. The last two cases leave node different from first, so the assertSame
                // below fails.
                node = field(node, "prev");
                count++;
            } while (node != first && node != null && count < 100000);
            assertSame("loop of " + paths[level] + " at level " + level, first, node);
            long length = (Long) field(track, "totalLength") / 4096;
            // a lap at cruising speed (564 units/s) takes about as long as the rivals' times
            assertTrue(paths[level] + " is " + length + " long", length > 32000 && length < 36000);
        }
    }

    @Test
    public void angleOfAgreesWithTheSineTablesInAllQuadrants() throws Exception {
        long[] cos = (long[]) get("MathUtil", "cosTable");
        long[] sin = (long[]) get("MathUtil", "sinTable");
        Object v = gameClass("Vector2D").getConstructor().newInstance();
        Class<?> vector = gameClass("Vector2D");
        for (int degree = 0; degree < 360; degree += 5) {
            set(v, "x", cos[degree]);
            set(v, "y", sin[degree]);
            long angle = (Long) invoke(vector, "angleOf", v);
            // The modulo maps a result of 360 degrees (1474560) back to 0, so direction 0 passes
            // whether angleOf returns 0 or a full turn.
            assertEquals("direction " + degree, degree, Math.round(angle / 4096.0) % 360); // 0..360, never below
        }
    }
}
