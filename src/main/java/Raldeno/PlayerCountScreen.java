/*
 * Shows the hot-seat player count between arrow marks and steps it within 2 to 20. The value lives
 * in the static playerCount, so it is kept after this screen closes and shows again on the next
 * visit. onSelect opens TrackSelectScreen and onBack a new MainMenu.
 */
package Raldeno;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** Hot seat: the number of players, changed with the arrow keys. */
public final class PlayerCountScreen extends BaseScreen
{
    public static int playerCount = 2;

    public PlayerCountScreen()
    {
        setSoftKeyIcons(GameImages.sbOk, GameImages.sbBack);
        setSoftKeys(Application.texts.getString("SOFT_BUTTON_NEXT"), Application.texts.getString("SOFT_BUTTON_BACK"));
        setBanner(new InfoBanner(Application.texts.getString("ID_PLAYER_COUNT")));
    }

    public final void onEnter()
    {
    }

    public final void paintContent(Graphics g)
    {
        int x = Application.screenWidth / 2;
        int y = Application.screenHeight - 9 - 69;
        drawText(g, Application.smallFont.mapText("< " + playerCount + " >"), x, y, Graphics.HCENTER | Graphics.VCENTER, 0);
    }

    protected final void onKeyPress(int keyCode)
    {
        int action = canvas.getGameAction(keyCode);
        // UP acts like RIGHT and DOWN like LEFT; at a bound the key does nothing, e.g. at 20 RIGHT
        // fails the first test and matches no other branch.
        if ((action == Canvas.RIGHT || action == Canvas.UP) && playerCount < 20)
        {
            playerCount++;
        }
        else if ((action == Canvas.LEFT || action == Canvas.DOWN) && playerCount > 2)
        {
            playerCount--;
        }
        else if (action == Canvas.FIRE)
        {
            // FIRE goes the same way as onSelect; all other keys are ignored here.
            onSelect();
        }
    }

    protected final void onKeyRelease(int keyCode)
    {
    }

    protected final void onSelect()
    {
        Application.getSceneManager().setScreen(new TrackSelectScreen());
    }

    protected final void onBack()
    {
        Application.getSceneManager().setScreen(new MainMenu());
    }
}
