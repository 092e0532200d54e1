/*
 * Shows a modal results table after a run and moves the competition forward when the left soft key
 * is pressed. onShow sorts the current run and fills a RoundResultsScreen with rider names and
 * formatted run times, highlighting the local player. onAction steps engine.runIndex from 0 to 1
 * to 2. At 0 it starts the next race and opens PlayerEditScreen, at 1 it builds a totals table,
 * and at 2 or beyond it leaves. Championship mode (selectedMode 3) awards place points and ends on
 * StatsScreen; other modes show the two run times summed and return to the main menu.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class CompetitionScreen implements GameScreen {
    /**
     * Stays null until onShow builds it, which is why tick and paint check it before forwarding.
     */
    private RoundResultsScreen table = null;
    /**
     * names and times are parallel: element i of each forms row i of the table, in ranking order.
     */
    private Vector names = new Vector();
    private Vector times = new Vector();

    public CompetitionScreen() {

    }

    public final boolean isModal() {
        return true;
    }

    public final void onShow() {
        // The game state is 20 while this screen is shown, and onHide puts it back to 1.
        ChampionshipManager.gameState = 20;
        int localPlayerIndex = -1;
        names.removeAllElements();
        times.removeAllElements();
        // After sorting, ranking[k] holds the index of the rider placed k-th in the current run.
        Application.engine.sortRun(Application.engine.runIndex);
        int sortSize = Application.engine.ranking.length;

        for (int sortIndex = 0; sortIndex < sortSize; sortIndex++) {
            int riderIndex = Application.engine.ranking[sortIndex];
            String playerName = new String(Application.texts.getString("RIDER_NAME_" + RaceTrack.gender + "_" + riderIndex));
            // Rider 0 is the local player and is shown under the entered player name. Its row is
            // remembered so selectRow can highlight it; if rider 0 is absent, -1 is passed.
            if (riderIndex == 0) {
                playerName = PlayerNameScreen.playerName;
                localPlayerIndex = sortIndex;
            }

            // runTimes is indexed [run][rider], so this is this rider's time in the run just
            // finished.
            long riderTime = Application.engine.runTimes[Application.engine.runIndex][riderIndex];
            names.addElement(playerName);
            times.addElement(RaceTimerScreen.formatTime(riderTime));
        }
        table = new RoundResultsScreen("ID_ROUND_TIMES");
        table.onEnter();
        table.fillResults(names, times);
        table.selectRow(localPlayerIndex);

    }

    public final void onHide() {
        ChampionshipManager.gameState = 1;
    }

    public final void tick(long delta) {
        if (!Application.getGame().isPaused() && table != null) {
            table.advance(delta);
        }
    }

    public final void paint(Graphics g) {
        if (!Application.getGame().isPaused()) {
            g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
            g.setColor(-16316665);
            g.fillRect(0, Application.screenHeight - Application.engine.cameraY, Application.screenWidth, Application.engine.cameraY);

            g.setColor(-1860864);
            g.fillRect(0, Application.screenHeight - 18, Application.screenWidth, 18);
            ScreenEdgeImages.drawCornerImages(g, GameImages.sbOk, null);
            if (table != null) {
                table.paintScreen(g);
            }
        }
    }

    public final void onAction(int keyCode) {
        if (Application.getGame().isPaused()) {
            return;
        }

        if (keyCode == Application.keySoftLeft) {
            // Mode 3 scores by finishing place; the else branch below scores by summed time.
            if (MainMenu.selectedMode == 3) {
                System.out.println("progressCompetition 1...");
                // runIndex is raised before the race restarts, so RaceTimerScreen stores the
                // coming run's time in runTimes[1].
                if (Application.engine.runIndex == 0) {
                    Application.engine.runIndex++;
                    // The race restart and the screen switch happen while paused; paint and
                    // onAction here return early in that state.
                    Application.getGame().pause();
                    ChampionshipManager.startChampionshipRace(0);
                    Application.getSceneManager().setScreen((BaseScreen) null);
                    Application.getGame().setCurrentScreen(new PlayerEditScreen(ChampionshipManager.trackIndex, ChampionshipManager.raceType, Application.engine.playerIndex));
                    Application.getGame().resume();
                } else if (Application.engine.runIndex == 1) {
                    // runIndex is moved to 2 before points are added, so the next key press leaves
                    // instead of adding the points a second time.
                    Application.engine.runIndex = 2;
                    names.removeAllElements();
                    times.removeAllElements();
                    int localPlayerIndex = -1;
                    Application.engine.sortTotal();
                    int sortSize = Application.engine.ranking.length;

                    for (int sortIndex = 0; sortIndex < sortSize; sortIndex++) {
                        int riderIndex = Application.engine.ranking[sortIndex];

                        String playerName = new String(Application.texts.getString("RIDER_NAME_" + RaceTrack.gender + "_" + riderIndex));
                        if (riderIndex == 0) {
                            playerName = PlayerNameScreen.playerName;
                            localPlayerIndex = sortIndex;
                        }


                        // Points depend only on position: the rider at sortIndex 0 gets
                        // placePoints[0], the next gets placePoints[1], and so on. placePoints
                        // needs at least as many entries as ranking.
                        String pointText = new String("" + RaceTrack.placePoints[sortIndex]);
                        names.addElement(playerName);
                        times.addElement(Application.smallFont.mapText(pointText));
                        // Running championship totals per rider index, kept across rounds in
                        // ChampionshipManager.
                        ChampionshipManager.results[riderIndex] += RaceTrack.placePoints[sortIndex];

                    }

                    table = new RoundResultsScreen("ID_RESULTS_CREDITS");
                    table.setBanner(new InfoBanner(Application.texts.getString("ID_RACE_RESULTS")));
                    table.onEnter();
                    table.fillResults(names, times);
                    table.selectRow(localPlayerIndex);
                } else if (Application.engine.runIndex == 2) {
                    // runIndex goes back to 0 so the next round starts from its first run.
                    Application.engine.runIndex = 0;
                    System.out.println("progressCompetition 2...");
                    Application.getGame().setCurrentScreen(new StatsScreen());
                }
            } else {
                if (Application.engine.runIndex == 0) {
                    Application.engine.runIndex++;
                    Application.getGame().pause();
                    ChampionshipManager.startQuickRace(0);
                    Application.getSceneManager().setScreen((BaseScreen) null);
                    Application.getGame().setCurrentScreen(new PlayerEditScreen(ChampionshipManager.trackIndex, ChampionshipManager.raceType, Application.engine.playerIndex));
                    Application.getGame().resume();
                } else if (Application.engine.runIndex == 1) {
                    Application.engine.runIndex = 2;
                    names.removeAllElements();
                    times.removeAllElements();
                    int localPlayerIndex = -1;
                    Application.engine.sortTotal();
                    int sortSize = Application.engine.ranking.length;

                    for (int sortIndex = 0; sortIndex < sortSize; sortIndex++) {
                        int riderIndex = Application.engine.ranking[sortIndex];
                        String playerName = new String(Application.texts.getString("RIDER_NAME_" + RaceTrack.gender + "_" + riderIndex));
                        if (riderIndex == 0) {
                            playerName = PlayerNameScreen.playerName;
                            localPlayerIndex = sortIndex;
                        }

                        // Total over both runs, for example 61000 + 59500 = 120500, and then
                        // formatted like a single run time.
                        long riderTime = Application.engine.runTimes[0][riderIndex] + Application.engine.runTimes[1][riderIndex];
                        names.addElement(playerName);
                        times.addElement(RaceTimerScreen.formatTime(riderTime));
                    }

                    table = new RoundResultsScreen("ID_ROUND_TIMES");
                    table.setBanner(new InfoBanner(Application.texts.getString("ID_RACE_RESULTS")));
                    table.onEnter();
                    table.fillResults(names, times);
                    table.selectRow(localPlayerIndex);
                } else {
                    // Any runIndex other than 0 or 1 ends up here; it is set to 3 and the game
                    // returns to the menu.
                    Application.engine.runIndex = 3;
                    Application.showMainMenu();
                }
            }
        }
    }
}
