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

    public final void paint(Graphics ourG) {
        if (Application.getGame().isPaused()) {
            return;
        }

        ourG.setClip(0, 0, Application.screenWidth, Application.screenHeight);
        ourG.setColor(-16316665);
        ourG.fillRect(0, Application.screenHeight - Application.engine.cameraY, Application.screenWidth, Application.engine.cameraY);

        ourG.setColor(-1860864);
        ourG.fillRect(0, Application.screenHeight - 18, Application.screenWidth, 18);
        ScreenEdgeImages.drawCornerImages(ourG, GameImages.sbOk, null);
        if (screen != null) {
            screen.paintScreen(ourG);
        }
    }

    public final void onAction(int deltaKey) {
        if (Application.getGame().isPaused()) {
            return;
        }

        int leftKey = Application.keySoftLeft;
        if (deltaKey == leftKey && screen != null) {
            screen = null;
            ProgressStore.unlockLevel(ChampionshipManager.championshipsPlayed);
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
