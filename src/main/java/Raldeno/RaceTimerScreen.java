/*
 * Screen active during a run. Each tick refreshes the HUD round times and checks whether the first
 * rider has reached checkpoint lapCount and stopped. At that point the run time is stored in
 * engine.runTimes and the next screen is chosen by mode: hot-seat (mode 5) cycles through the
 * players and then shows RaceResultsScreen, while other modes except 1 go to CompetitionScreen.
 * paint draws the HUD and, for its first ten calls, a countdown fixed at 3.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

public final class RaceTimerScreen implements GameScreen {
    private int frameCount = 0;

    public boolean isModal() {
        return false;
    }

    public void onHide() {
    }

    public RaceTimerScreen() {
        frameCount = 0;
    }

    @Override
    public void onShow() {

    }

    public void tick(long millis) {
        Hud.loadRoundTimes();
        int newCheckpoint = Application.engine.getFirstRider().nextCheckpointIndex();
        // A speed below 1 means the rider has come to rest after passing the final checkpoint.
        if (newCheckpoint == ChampionshipManager.lapCount && Application.engine.getFirstRider().getSpeed() < 1L) {
            if (MainMenu.selectedMode == 5) {
                // In hot-seat mode the time is stored under the current playerIndex for this run
                // and is taken from rider 0's checkpoint score 0.
                Application.engine.runTimes[Application.engine.runIndex][Application.engine.playerIndex] = Application.engine.getRider(0).getCheckpointScore(0);
                // With playerCount 3, players 0 and 1 each lead to a restarted race for the next
                // player, and player 2 leads to the results.
                if (Application.engine.playerIndex < Application.engine.playerCount - 1) {
                    ++Application.engine.playerIndex;
                    RaceResultsScreen.currentPlayer += 1;
                    Application.getGame().pause();
                    ChampionshipManager.startHotSeatRace(0);
                    Application.getGame().setCurrentScreen(new PlayerEditScreen(ChampionshipManager.trackIndex, ChampionshipManager.raceType, RaceResultsScreen.currentPlayer));
                    Application.getGame().resume();
                } else if (Application.engine.runIndex == 0) {
                    Application.getGame().setCurrentScreen(new RaceResultsScreen());
                } else {
                    Application.getGame().setCurrentScreen(new RaceResultsScreen());
                }
            } else if (MainMenu.selectedMode != 1) {
                // Other modes store the time as rider 0, the slot CompetitionScreen treats as the
                // local player.
                Application.engine.runTimes[Application.engine.runIndex][0] = Application.engine.getRider(0).getCheckpointScore(0);
                Application.getGame().setCurrentScreen(new CompetitionScreen());
            }
        }
    }

    /**
     * The Hud text is passed through smallFont.mapText so it can be drawn with that font, as the
     * result tables do.
     */
    public static String formatTime(long time) {
        return Application.smallFont.mapText(Hud.formatTime(time));
    }

    public void paint(Graphics g) {
        if (Application.getGame().isPaused()) {
            return;
        }

        g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
        g.setColor(-16316665);
        g.fillRect(0, Application.screenHeight - Application.engine.cameraY, Application.screenWidth, Application.engine.cameraY);

        // The flag turns true once the first rider has passed checkpoint 0, which moves the icon
        // in landscape.
        ScreenEdgeImages.drawEdgeImage(g, GameImages.sbPause, Application.engine.getFirstRider().nextCheckpointIndex() > 0);
        if (!Application.getGame().isPaused() && Application.sceneManager.getScreen() == null) {
            Hud.paint(g);
        }

        // frameCount counts paint calls, not ticks.
        if (frameCount < 10) {
            Hud.setCountdown(3);
            Hud.drawCountdown(g);
        }

        frameCount++;
    }

    public void onAction(int keyCode) {
        if (keyCode == Application.keySoftRight)
            ChampionshipManager.pauseRace();
    }
}
