/*
 * Tracks a 20-competitor championship and drives each race frame. Static fields hold the shared
 * season data: scores, round count, and the selected track and race type. saveState and loadState
 * copy that data to and from the "GameState" record store through writeState and readState, in one
 * fixed field order. A manager instance is built with a track and race type, and its constructor
 * picks a start routine by the menu's selected mode. Each start routine loads or reuses the level
 * and tunes rider 0. Unless paused, update sends queued key releases to the current screen,
 * applies held keys to the first rider and has the engine update and render.
 */
package Raldeno;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class ChampionshipManager {

    public static final int[] SCORE_POINTS = new int[]{5, 3, 1, 0};
    /**
     * Championship scores, one per competitor; index 0 is the competitor that findPlayerRank looks
     * for.
     */
    public static int[] results = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Competitor indices in finishing order, rebuilt by sortRankings, so rankings[0] is the index
     * of the highest score.
     */
    public static int[] rankings = new int[20];
    public static int lapCount = 0;
    public static int trackIndex;
    public static int raceType = 0;
    public static int roundsPlayed = 0;
    public static int gender = 0;
    private boolean paused = false;
    public static int gameState = 1;
    public GameScreen currentScreen = null;
    public static boolean sessionFlagA = false;
    public static boolean sessionFlagB = false;
    public static boolean sessionFlagC = false;
    public static boolean sessionFlagD = false;
    /**
     * Level file for each trackIndex. There are thirty entries and each file fills three
     * consecutive slots; for example, indices 3 to 5 all load /trck2.tk.
     */
    private static String[] trackPaths = new String[]{
        "/trck1.tk",
        "/trck1.tk",
        "/trck1.tk",
        "/trck2.tk",
        "/trck2.tk",
        "/trck2.tk",
        "/trck3.tk",
        "/trck3.tk",
        "/trck3.tk",
        "/trck4.tk",
        "/trck4.tk",
        "/trck4.tk",
        "/trck5.tk",
        "/trck5.tk",
        "/trck5.tk",
        "/trck6.tk",
        "/trck6.tk",
        "/trck6.tk",
        "/trck7.tk",
        "/trck7.tk",
        "/trck7.tk",
        "/trck1.tk",
        "/trck1.tk",
        "/trck1.tk",
        "/trck2.tk",
        "/trck2.tk",
        "/trck2.tk",
        "/trck3.tk",
        "/trck3.tk",
        "/trck3.tk"
    };

    /**
     * Starts a new season by clearing gender, the round count and all 20 scores; rankings keeps
     * its old order until sortRankings runs again.
     */
    public static void resetResults() {
        gender = 0;
        roundsPlayed = 0;

        for (int i = 0; i < 20; i++) {
            results[i] = 0;
        }
    }

    public static boolean isChampionshipFinished() {
        System.out.println("isChampionshipsFinished: " + ChampionshipManager.roundsPlayed + " == " + 30);

        // This is an equality test, so the result is true only when exactly 30 rounds have been
        // recorded.
        return ChampionshipManager.roundsPlayed == 30;
    }

    /**
     * Selection sort by repeated maximum over a copy, so results itself is untouched. The
     * comparison is strict, so ties go to the lower index. Each picked slot is set to -10 so it is
     * not picked again, which holds while every score stays above -10. Example: scores 3, 7, 7
     * followed by zeros give rankings 1, 2, 0, 3, 4, and so on.
     */
    public static void sortRankings() {
        int[] localResults = new int[20];

        for (int i = 0; i < 20; i++) {
            localResults[i] = results[i];
        }

        // A new array is assigned, so any caller still holding the old rankings reference keeps
        // the previous order.
        rankings = new int[20];
        for (int i = 0; i < 20; i++) {
            int maxScore = localResults[0];
            int maxIndex = 0;
            for (int j = 1; j < 20; j++) {
                if (localResults[j] > maxScore) {
                    maxScore = localResults[j];
                    maxIndex = j;
                }
            }
            rankings[i] = maxIndex;
            localResults[maxIndex] = -10;
        }
        System.out.println("End sort...");
    }

    /**
     * Returns the zero-based place of competitor 0 after re-sorting, so 0 means it leads; -1 comes
     * back only if index 0 is absent from rankings.
     */
    public static int findPlayerRank() {
        sortRankings();
        for (int i = 0; i < 20; i++) {
            if (rankings[i] != 0) {
                continue;
            }
            return i;
        }
        return -1;
    }

    /**
     * Opens "GameState", creating it if needed, and restores the season from record 1 when the
     * store holds any record. An empty store leaves the static fields as they were. Any failure
     * closes the store and is rethrown unchecked.
     */
    public static void loadState() {
        RecordStore store = null;
        try {
            ByteArrayInputStream baInputStream;
            DataInputStream diInputStream;
            int record = 1;
            if ((store = RecordStore.openRecordStore("GameState", true)) != null && store.getNumRecords() != 0) {
                baInputStream = new ByteArrayInputStream(store.getRecord(record));
                diInputStream = new DataInputStream(baInputStream);
                ChampionshipManager.readState(diInputStream);
            }
            store.closeRecordStore();
        } catch (Throwable throwable) {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception exception) {
            }
            // sneakyThrow passes the original throwable on as it is, including checked exceptions,
            // without wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Record layout is gender, roundsPlayed, then the 20 scores, each a 4-byte int, for 88 bytes
     * in all; readState must read in the same order.
     */
    private static void writeState(DataOutputStream output) throws IOException {
        output.writeInt(gender);
        output.writeInt(roundsPlayed);
        for (int i = 0; i < 20; i++) {
            output.writeInt(results[i]);
        }
    }

    /**
     * Mirrors writeState. A short record makes readInt throw EOFException, which propagates
     * unchecked, and any fields already read stay overwritten.
     */
    private static void readState(DataInputStream input) {
        try {
            gender = input.readInt();
            roundsPlayed = input.readInt();
            for (int i = 0; i < 20; i++) {
                results[i] = input.readInt();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Stores the track and race type in the statics that the start routines and showStartScreen
     * read. It then sets the engine's rival time range and player setup according to
     * MainMenu.selectedMode. Modes 2 and 3 use the track's rival best time plus up to 10000 more.
     * Mode 5 uses a fixed range of 50000 to 70000 and the player count from PlayerCountScreen.
     * Exceptions are swallowed, so a failed start can leave the engine partly set up.
     */
    private void initialize(int trackIndex, int raceType) {
        try {
            ChampionshipManager.raceType = raceType;
            ChampionshipManager.trackIndex = trackIndex;
            switch (MainMenu.selectedMode) {
                case 2: {
                    Application.engine.fillRivalTimes(RaceTrack.rivalBestTimes[ChampionshipManager.trackIndex], RaceTrack.rivalBestTimes[ChampionshipManager.trackIndex] + 10000);
                    Application.engine.playerCount = 1;
                    Application.engine.playerIndex = 0;
                    Application.engine.runIndex = 0;
                    ChampionshipManager.startQuickRace(1);
                    break;
                }
                case 5: {
                    Application.engine.fillRivalTimes(50000, 70000);
                    Application.engine.playerCount = PlayerCountScreen.playerCount;
                    Application.engine.playerIndex = 0;
                    RaceResultsScreen.currentPlayer = 0;
                    Application.engine.runIndex = 0;
                    ChampionshipManager.startHotSeatRace(1);
                    break;
                }
                case 3: {
                    Application.engine.fillRivalTimes(RaceTrack.rivalBestTimes[ChampionshipManager.trackIndex], RaceTrack.rivalBestTimes[ChampionshipManager.trackIndex] + 10000);
                    Application.engine.playerCount = 1;
                    Application.engine.playerIndex = 0;
                    Application.engine.runIndex = 0;
                    ChampionshipManager.startChampionshipRace(1);
                    break;
                }
                // Any other mode only logs a message and starts no race.
                default: {
                    System.out.println("Error in initializeCompetition...");
                    break;
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * All three start routines follow one pattern. When loadLevel is above 0, the track file for
     * trackIndex is read; otherwise only the camera is reset and the level already loaded is
     * reused. Rider 0 is then created, tuned and prepared for lapCount laps.
     */
    public static void startHotSeatRace(int loadLevel) {
        lapCount = 1;
        long playerThrottle = 4096L;
        long playerBoost = 4096L;
        long playerBrake = 4096L;
        if (loadLevel > 0) {
            Application.engine.loadLevel(trackPaths[trackIndex], trackIndex);
        } else {
            Application.engine.resetCamera();
        }
        Application.engine.cameraY = 0;
        Application.engine.createRiders(0);
        // With the 4096 base values, integer division gives throttle 4096 + 2048 = 6144, boost
        // 5324 + 1638 = 6962 and brake 4096 + 4915 = 9011.
        Application.engine.getRider(0).setThrottle(4096 + 5L * playerThrottle / 10L);
        Application.engine.getRider(0).setBoostFactor(5324 + 4L * playerBoost / 10L);
        Application.engine.getRider(0).setBrakeFactor(4096 + 12L * playerBrake / 10L);
        Application.engine.prepareRiders(lapCount);
    }

    public static void startQuickRace(int loadLevel) {
        lapCount = 1;
        long playerThrottle = 4096L;
        long playerBoost = 4096L;
        long playerBrake = 4096L;
        if (loadLevel > 0) {
            Application.engine.loadLevel(trackPaths[trackIndex], trackIndex);
        } else {
            Application.engine.resetCamera();
        }
        Application.engine.cameraY = 0;
        Application.engine.createRiders(0);
        // raceType 1 gives throttle 4096 + 819 = 4915 and boost 4505 + 409 = 4914. Both branches
        // set brake to 4096 + 20480 = 24576.
        if (raceType == 1) {
            Application.engine.getRider(0).setThrottle(4096 + 2L * playerThrottle / 10L);
            Application.engine.getRider(0).setBoostFactor(4505 + 1L * playerBoost / 10L);
            Application.engine.getRider(0).setBrakeFactor(4096 + 50L * playerBrake / 10L);
        } else {
            Application.engine.getRider(0).setThrottle(4096 + 5L * playerThrottle / 10L);
            Application.engine.getRider(0).setBoostFactor(5324 + 4L * playerBoost / 10L);
            Application.engine.getRider(0).setBrakeFactor(4096 + 50L * playerBrake / 10L);
        }
        Application.engine.prepareRiders(lapCount);
    }

    /**
     * Uses the same tuning as startHotSeatRace; only the mode that initialize maps to it differs.
     */
    public static void startChampionshipRace(int loadLevel) {
        lapCount = 1;
        long playerThrottle = 4096L;
        long playerBoost = 4096L;
        long playerBrake = 4096L;
        if (loadLevel > 0) {
            Application.engine.loadLevel(trackPaths[trackIndex], trackIndex);
        } else {
            Application.engine.resetCamera();
        }
        Application.engine.cameraY = 0;
        Application.engine.createRiders(0);
        Application.engine.getRider(0).setThrottle(4096 + 5L * playerThrottle / 10L);
        Application.engine.getRider(0).setBoostFactor(5324 + 4L * playerBoost / 10L);
        Application.engine.getRider(0).setBrakeFactor(4096 + 12L * playerBrake / 10L);
        Application.engine.prepareRiders(lapCount);
    }

    public final void pause() {
        this.paused = true;
    }

    public final void resume() {
        this.paused = false;
    }

    public final boolean isPaused() {
        return this.paused;
    }

    /**
     * Mode 5 always opens the edit screen with player slot 1; other modes use the engine's current
     * playerIndex.
     */
    public final void showStartScreen() {
        if (MainMenu.selectedMode == 5) {
            this.setCurrentScreen(new PlayerEditScreen(ChampionshipManager.trackIndex, ChampionshipManager.raceType, 1));
        } else {
            this.setCurrentScreen(new PlayerEditScreen(ChampionshipManager.trackIndex, ChampionshipManager.raceType, Application.engine.playerIndex));
        }
    }

    /**
     * A negative track index or race type skips initialize, so no race is started and the static
     * selection keeps its previous values.
     */
    public ChampionshipManager(int trackIndex, int raceType) {
        if (trackIndex >= 0 && raceType >= 0) {
            try {
                this.initialize(trackIndex, raceType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The old screen is hidden before the new one is shown. screen must be non-null because onShow
     * is called on it.
     */
    public final void setCurrentScreen(GameScreen screen) {
        if (this.currentScreen != null) {
            this.currentScreen.onHide();
        }
        screen.onShow();
        this.currentScreen = screen;
    }

    /**
     * While paused, returns false and does nothing, leaving queued key events for later; otherwise
     * returns true after one full frame.
     */
    public final boolean update(long deltaTime) {
        if (this.paused) {
            return false;
        }
        Option event = null;
        try {
            // Drains the whole key queue each frame, and only release events (pressed false) reach
            // the screen. An exception stops the draining, leaving the rest for the next frame.
            while ((event = GameView.pollKeyEvent()) != null) {
                if (!event.pressed) {
                    if (this.currentScreen != null) {
                        this.currentScreen.onAction(event.keyCode);
                    }
                }
            }
        } catch (Exception exception) {
            // empty catch block
        }
        if (this.currentScreen != null) {
            this.currentScreen.tick(deltaTime);
        }
        Application.engine.frameDelta = deltaTime;

        // While up is not held in race state 1, the rider cruises every frame, boosting first when
        // down is held.
        if (!Application.isUpKeyDown() && Application.engine.getRaceState() == 1) {
            if (Application.isDownKeyDown()) {
                Application.engine.getFirstRider().boost();
            }
            Application.engine.getFirstRider().cruise();
        }
        // Left wins over right when both are held; with neither held, steering is reset.
        if (Application.isLeftKeyDown()) {
            Application.engine.getFirstRider().steerLeft();
        } else if (Application.isRightKeyDown()) {
            Application.engine.getFirstRider().steerRight();
        } else {
            Application.engine.getFirstRider().resetSteer(0);
        }
        Application.engine.updateAndRender();
        return true;
    }

    /**
     * Pauses the game instance held by Application and puts the pause menu on screen; play
     * continues only after resume() is called.
     */
    public static void pauseRace() {
        ChampionshipManager game = Application.game;
        game.paused = true;
        Application.getSceneManager().setScreen(new PauseMenu());
    }

    /**
     * Serialises through writeState, then overwrites record 1, or adds it as the first record when
     * the store is empty. Failures are swallowed after the store is closed, so the caller cannot
     * tell whether the save happened.
     */
    public static void saveState() {
        RecordStore store = null;
        try {
            ByteArrayOutputStream baOutputStream = new ByteArrayOutputStream();
            DataOutputStream diOutputStream = new DataOutputStream(baOutputStream);
            ChampionshipManager.writeState(diOutputStream);
            store = RecordStore.openRecordStore("GameState", true);
            byte[] ba = baOutputStream.toByteArray();
            if (store.getNumRecords() != 0) {
                store.setRecord(1, ba, 0, ba.length);
            } else {
                store.addRecord(ba, 0, ba.length);
            }
            store.closeRecordStore();
        } catch (Exception exception) {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens the store without creating it, so a missing store throws, is caught and yields false.
     * The result is true only when the store holds at least one record.
     */
    public static boolean hasSavedState() {
        boolean ok = false;
        RecordStore store = null;
        try {
            if ((store = RecordStore.openRecordStore("GameState", false)) != null && store.getNumRecords() != 0) {
                ok = true;
            }
            store.closeRecordStore();
        } catch (Exception exception) {
        }
        return ok;
    }

    /**
     * Removes the whole store, ignoring errors such as the store not existing.
     */
    public static void deleteSavedState() {
        try {
            RecordStore.deleteRecordStore("GameState");
        } catch (Exception exception) {
        }
    }

    /**
     * Paints the current screen first, then the scene manager's layer over it.
     */
    public final void paint(Graphics g) {
        if (this.currentScreen != null) {
            this.currentScreen.paint(g);
        }
        Application.getSceneManager().render(g);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the throwable leaves unchanged. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(t)"; the method
        // never returns.
        throw (T) thrown;
    }
}
