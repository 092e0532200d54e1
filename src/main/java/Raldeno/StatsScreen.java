/*
 * Modal screen shown at the end of a championship round. It creates a ResultsScreen in onShow,
 * animates and paints it while the game is not paused, and on the left soft key unlocks the level
 * for roundsPlayed and calls Application.finishRound.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

public final class StatsScreen implements GameScreen {
    private ResultsScreen screen = null;

    public StatsScreen() {
    }

    public final void onShow() {
        screen = new ResultsScreen();
        screen.onEnter();
    }

    public final boolean isModal() {
        return true;
    }

    public final void paint(Graphics g) {
        if (Application.getGame().isPaused()) {
            return;
        }

        g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
        g.setColor(-16316665);
        g.fillRect(0, Application.screenHeight - Application.engine.cameraY, Application.screenWidth, Application.engine.cameraY);

        g.setColor(-1860864);
        g.fillRect(0, Application.screenHeight - 18, Application.screenWidth, 18);
        ScreenEdgeImages.drawCornerImages(g, GameImages.sbOk, null);
        if (screen != null) {
            screen.paintScreen(g);
        }
    }

    public final void onAction(int keyCode) {
        if (Application.getGame().isPaused()) {
            return;
        }

        if (keyCode == Application.keySoftLeft && screen != null) {
            // Clearing the screen first makes a repeated key press do nothing and stops tick and
            // paint from using it.
            screen = null;
            ProgressStore.unlockLevel(ChampionshipManager.roundsPlayed);
            Application.finishRound();
        }
    }

    public final void tick(long deltaMillis) {
        if (!Application.getGame().isPaused()
                && screen != null) {
            screen.advance(deltaMillis);
        }
    }

    public final void onHide() {

    }
}
