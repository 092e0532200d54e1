/*
 * Loading splash that paints a black screen, an optional splash image and a loading message. It
 * uses its paint count as a schedule. The second paint triggers game initialisation. The fifth
 * frees the splash images and switches to the main menu. The constructor tries the platform image
 * loader first and falls back to ImageUtil when that yields nothing.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen2 extends BaseScreen
{

    private Image splashImage = null;
    private int frameCount = 0;


    @Override
    public final void paintScreen(Graphics g)
    {
        // Clears the whole screen to black so no earlier content shows around the splash.
        g.setColor(0x000000);
        g.fillRect(0, 0, Application.screenWidth, Application.screenHeight);

        if (splashImage != null)
        {
            // Anchor 20 is TOP|LEFT in MIDP, placing the image at the top-left corner.
            g.drawImage(splashImage, 0, 0, 20);
            // With an image, the text is drawn at the top (anchor 17, TOP|HCENTER); without one,
            // at the bottom (anchor 33, BOTTOM|HCENTER).
            drawText(g, Application.texts.getString("ID_GAME_LOADING"), Application.screenWidth >> 1, 3, 17, 0);
        }
        else
        {
            drawText(g, Application.texts.getString("ID_GAME_LOADING"), Application.screenWidth >> 1, Application.screenHeight - 3, 33, 0);
        }

        paintContent(g);
    }


    public final void paintSoftKeys(Graphics g)
    {
    }


    protected final void onKeyRelease(int i)
    {
    }


    protected final void onKeyPress(int i)
    {
    }


    public final void paintContent(Graphics g)
    {
        // Counts paints so that initialisation and the screen switch happen on fixed frames.
        frameCount++;

        if (frameCount == 2)
        {
            // Runs on the second frame, after the loading text has already been drawn on two
            // frames.
            Application.instance.initGame();
        }

        if (frameCount == 5)
        {
            // Splash images are released before the main menu is shown.
            ImageAtlas.remove("/splash_1.png");
            ImageAtlas.remove("/splash_2.png");
            ImageAtlas.remove("/splash_3.png");
            Application.sceneManager.setScreen(new MainMenu());
        }
    }


    public final void onEnter()
    {
    }


    protected final void onSelect()
    {
    }


    protected final void onBack()
    {
    }


    public SplashScreen2()
    {
        try
        {
            // A failed load is swallowed here and handled by the null check below.
            splashImage = Image.createImage("/splash.png");
        }

        catch (Exception iex) {}


        if (splashImage == null)
        {
            splashImage = ImageUtil.loadImage("/splash.png");
        }
    }
}
