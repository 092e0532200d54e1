/*
 * Lets the player step through 30 tracks and starts a race on the chosen one; each index names a
 * country group (index / 3) and a race type (index % 3). The constructor loads the three race-type
 * icons and sets the banner and soft-key icons. In career mode (selectedMode 3) it jumps to the
 * next championship round, and navigation is then disabled. In mode 2, locked tracks show a lock
 * icon and cannot be selected; onSelect publishes the choice through the static selectedTrack and
 * selectedType before starting the game.
 */
package Raldeno;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TrackSelectScreen extends BaseScreen {

    private int trackIndex = 0;

    public static int selectedTrack;
    public static int selectedType  = 0;

    private Texture[] icons = null;

    public final void onEnter() {
    }

    public final void advance(long ms) {
        this.time += ms * 3L;
    }

    public final void paintContent(Graphics g) {
        // E.g. track 14 gives group 4 and column 2, which shows ID_TRACK_COUNTRY_4 with the
        // downhill icon.
        int group = trackIndex / 3;
        int col   = trackIndex % 3;
        int cx = Application.screenWidth / 2;
        int cy = Application.screenHeight - 9 - 69;
        String s = Application.texts.getString("ID_TRACK_COUNTRY_" + group);
        // The country name sits a quarter line above the icon, bottom-centred (anchor 33); the
        // race type sits the same gap below it, top-centred (17).
        BaseScreen.drawText(g, s, cx,
                (cy - icons[col].image.getHeight() / 2) - Application.smallFont.getLineHeight() / 4,
                33, 0);
        g.drawImage(icons[col].image, cx, cy, 3);
        // The lock overlay is centred on the icon's right edge.
        if (MainMenu.selectedMode == 2 && !ProgressStore.unlocked[trackIndex])
            g.drawImage(GameImages.lockIcon,
                    cx + icons[col].image.getWidth() / 2, cy, 3);
        if (col == 0) {
            s = Application.texts.getString("RACE_TYPE_GIANT");
        } else if (col == 1) {
            s = Application.texts.getString("RACE_TYPE_SLALOM");
        } else if (col == 2) {
            s = Application.texts.getString("RACE_TYPE_DOWNHILL");
        }
        BaseScreen.drawText(g, s, cx,
                (cy + icons[col].image.getHeight() / 2) + Application.smallFont.getLineHeight() / 4,
                17, 0);
        super.paintSideIcons(g);
    }

    public TrackSelectScreen() {
        icons = new Texture[3];
        icons[0] = RaceTrack.getImageLoader().loadTexture("/giant_ico.png",  0, 0, null, null);
        icons[1] = RaceTrack.getImageLoader().loadTexture("/slalom_ico.png",  0, 0, null, null);
        icons[2] = RaceTrack.getImageLoader().loadTexture("/downhill_ico.png", 0, 0, null, null);
        Application.engine.idle();
        Application.engine.resetCamera();
        super.setSoftKeyIcons(GameImages.sbOk, GameImages.sbBack);
        String s = Application.texts.getString(
                MainMenu.selectedMode == 3 ? "ID_CAREER_NEXT_RACE" : "ID_CHOOSE_TRACK");
        super.setBanner(new InfoBanner(s));
        if (MainMenu.selectedMode == 3) {
            trackIndex = ChampionshipManager.roundsPlayed;
        }
        PseudoRandom.nextBounded(3);
    }

    protected final void onBack() {
        if      (MainMenu.selectedMode == 2) Application.getSceneManager().setScreen(new GenderScreen());
        else if (MainMenu.selectedMode == 5) Application.getSceneManager().setScreen(new PlayerCountScreen());
    }

    protected final void onSelect() {
        // Selection is ignored for a locked track in mode 2.
        if (MainMenu.selectedMode == 2 && !ProgressStore.unlocked[trackIndex]) { return; }
        selectedTrack = trackIndex;
        // Equals the column on screen, which is the race type shown.
        selectedType  = trackIndex % 3;
        Application.getInstance().startGame();
    }

    protected final void onKeyRelease(int key) {
    }

    protected final void onKeyPress(int key) {
        // canvas must have been set through setCanvas before any key press arrives.
        int action = canvas.getGameAction(key);
        switch (action) {
            case Canvas.UP:
                if (MainMenu.selectedMode != 3) {
                    trackIndex--;
                    // Stepping past either end wraps around, from track 0 to 29 and from 29 to 0.
                    if (trackIndex < 0) trackIndex = 29;
                }
                break;
            case Canvas.DOWN:
                if (MainMenu.selectedMode != 3) {
                    trackIndex++;
                    if (trackIndex >= 30) trackIndex = 0;
                }
                break;
            case Canvas.FIRE:
                onSelect();
                break;
        }
    }
}
