/*
 * Cycles through three splash images on a white fill. Each image stays until a timer runs out or a
 * key is released, and after the last one control passes to the loading screen.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen3 extends BaseScreen {

    private int splashIndex;
    private String[] splashPaths = new String[]{"/splash_1.png", "/splash_2.png", "/splash_3.png"};
    private int[] splashColors = new int[]{0x00FFFFFF, 0x00FFFFFF, 0x00FFFFFF};
    private Image[] splashImages = null;
    private long elapsedTime = 0;

    public final void advance(long deltaTime) {
        super.advance(deltaTime);
        elapsedTime += deltaTime;
        // Once more than 12288 delta units pass, shows the next image and resets the timer. On the
        // last image the timer is not reset, so showLoadingScreen is called on every later frame
        // until the screen changes.
        if (elapsedTime > 12288L) {
            if (splashIndex < (splashColors.length - 1)) {
                splashIndex++;
                elapsedTime = 0;
            } else {
                Application.showLoadingScreen();
            }
        }
    }

    public SplashScreen3() {
        splashImages = new Image[splashColors.length];
        for (int i = 0; i < splashColors.length; i++) {
            try {
                splashImages[i] = Image.createImage(splashPaths[i]);
            } catch (Exception e) {
            }
            // Falls back to ImageUtil.loadImage when Image.createImage failed and left the slot
            // null.
            if (splashImages[i] == null) {
                splashImages[i] = ImageUtil.loadImage(splashPaths[i]);
            }
        }
        splashIndex = 0;
    }

    public final void paintScreen(Graphics g) {
        g.setColor(splashColors[splashIndex]);
        g.fillRect(0, 0, Application.screenWidth, Application.screenHeight);
        if (splashImages != null) {
            // Anchor 3 centres the image horizontally and vertically on the screen.
            g.drawImage(splashImages[splashIndex], Application.screenWidth / 2, Application.screenHeight / 2, 3);
        }
    }

    public final void paintSoftKeys(Graphics g) {
    }

    /**
     * Any key release skips ahead the same way the timer does.
     */
    protected final void onKeyRelease(int key) {
        if (splashIndex < (splashColors.length - 1)) {
            splashIndex++;
            elapsedTime = 0;
        } else {
            Application.showLoadingScreen();
        }
    }

    protected final void onKeyPress(int keyCode) {
    }

    public final void paintContent(Graphics g) {
    }

    public final void onEnter() {
    }

    protected final void onSelect() {
    }

    protected final void onBack() {
    }
}
