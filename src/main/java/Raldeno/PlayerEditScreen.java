/*
 * Waiting screen shown before each run. It blinks the start hints, shows the current player number
 * in hot-seat mode (selectedMode 5), and opens CountdownScreen when the DOWN game action is
 * pressed. The right soft key pauses the race instead.
 */
package Raldeno;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class PlayerEditScreen implements GameScreen {
    private long elapsed = 0L;
    private int trackIndex;
    private int raceType;
    private String title;

    public boolean isModal() {
        return false;
    }

    public PlayerEditScreen(int trackIndex, int raceType, int roundNumber) {
        this.trackIndex = trackIndex;
        this.raceType = raceType;
        ChampionshipManager.gameState = 1;
        // currentPlayer counts from zero, so player 0 is shown as "1".
        title = Application.texts.getString("EDIT_PLAYERS_DEFAULT_PLAYER") + Application.smallFont.mapText(" " + (RaceResultsScreen.currentPlayer + 1));
    }

    public void tick(long delta) {
        // elapsed runs at three times the tick rate and only drives the blinking below.
        elapsed += delta * 3L;
    }

    public void paint(Graphics g) {
        if (Application.getGame().isPaused()) {
            return;
        }

        g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
        g.setColor(-16316665);
        g.fillRect(0, Application.screenHeight - Application.engine.cameraY, Application.screenWidth, Application.engine.cameraY);

        if (MainMenu.selectedMode == 5) {
            BaseScreen.drawText(g, title, Application.screenWidth >> 1, Application.screenWidth >> 3, 3, 0);
        }

        // elapsed / 4096 gives a phase, and % 4 < 2 shows the hints in half of each cycle. Values
        // 0 to 8191 are shown and 8192 to 16383 are hidden, then the pattern repeats.
        if (((int) (elapsed / 4096L)) % 4 < 2) {
            Hud.drawLines(g, Hud.startHints, Application.screenWidth / 2, 1 * Application.screenHeight / 4);

        }

        ScreenEdgeImages.drawCornerImages(g, null, GameImages.sbPause);
    }

    public void onAction(int keyCode) {
        if (keyCode == Application.keySoftRight) {
            ChampionshipManager.pauseRace();
            return;
        }
        // Keys are mapped to game actions, so DOWN works from whatever key the device assigns to
        // it.
        int action = Application.gameCanvas.getGameAction(keyCode);
        if (action == Canvas.DOWN) {
            Application.getGame().setCurrentScreen(new CountdownScreen(trackIndex, raceType));
        }

    }

    public void onShow() {
    }

    public void onHide() {
    }
}
