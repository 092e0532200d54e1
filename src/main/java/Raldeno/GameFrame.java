/*
 * Frame entry points. update passes elapsed milliseconds to the scene manager. render clears the
 * screen to black, lets the engine draw when one exists, fills an 18-pixel bottom bar and draws
 * the scene manager's screen on top.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

public final class GameFrame {

    public static void update(long millis) {
        Application.getSceneManager().update(millis);
    }

    public final void render(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, Application.screenWidth, Application.screenHeight);
        if (Application.engine != null) {
            Application.engine.updateAndRender();
        }

        graphics.setColor(-1860864);
        graphics.fillRect(0, Application.screenHeight - 18, Application.screenWidth, 18);
        Application.getSceneManager().render(graphics);
    }
}
