/*
 * Lets the player pick one of two genders. Left and right switch the shown label, and an animated
 * arrow is drawn below it. Fire or select stores the choice and moves on to the career screen or
 * to track selection, depending on MainMenu.selectedMode. Back goes to the player name screen in
 * mode 3; in other modes it shows the quick-race hint dialog.
 */
package Raldeno;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GenderScreen extends BaseScreen
{
    /**
     * 0 shows the male label and any other value the female one; the key handlers only ever flip
     * it between 0 and 1.
     */
    private int genderIndex = 0;


    public final void onEnter()
    {
    }


    public final void advance(long timeStep)
    {
        // Time runs at three times the frame step, which speeds up the arrow animation in
        // paintContent.
        time += timeStep * 3L;
    }


    public final void paintContent(Graphics g)
    {
        // The gender label is placed at a fixed distance above the bottom edge, and the title sits
        // one and a half lines above it.
        int genderY = Application.screenHeight - 9 - 69;
        int x = Application.screenWidth / 2;

        int titleY = genderY - 3 * Application.smallFont.getLineHeight() / 2;
        drawText(g, Application.texts.getString("ID_CHOOSE_GENDER"), x, titleY, Graphics.HCENTER|Graphics.VCENTER, 0);

        if (genderIndex == 0)
        {
            drawText(g, Application.texts.getString("ID_GENDER_MALE"), x, genderY, Graphics.HCENTER|Graphics.VCENTER, 0);
        }
        else
        {
            drawText(g, Application.texts.getString("ID_GENDER_FEMALE"), x, genderY, Graphics.HCENTER|Graphics.VCENTER, 0);
        }

        // The frame flips each time time crosses a multiple of 4096, e.g. time 4096 picks frame 1
        // and 8192 picks frame 0.
        Image arrowIcon = GameImages.lapArrows[(int)(time/4096) % 2];
        g.drawImage(arrowIcon, x, genderY + 3 * Application.smallFont.getLineHeight() / 2, Graphics.BOTTOM|Graphics.HCENTER);

    }


    public GenderScreen()
    {
        setSoftKeyIcons(GameImages.sbOk, GameImages.sbBack);
        setBanner(new InfoBanner(Application.texts.getString("ID_CHOOSE_GENDER")));
    }


    protected final void onKeyRelease(int i)
    {
    }


    protected final void onBack()
    {
        // Mode 3 returns to name entry; other modes show the quick-race hint instead of leaving
        // directly.
        if (MainMenu.selectedMode == 3)
        {
            Application.getSceneManager().setScreen(new PlayerNameScreen());
            return;
        }
        else
        {
            HintDialog.show(this, HintDialog.HINT_QUICK_RACE, 3);
        }
    }


    protected final void onSelect()
    {
        if (MainMenu.selectedMode == 3)
        {
            // Career mode stores the gender for both the championship and the race track before
            // opening the career screen.
            ChampionshipManager.gender = genderIndex;
            RaceTrack.gender = genderIndex;
            Application.getSceneManager().setScreen(new CareerScreen());
        }
        else
        {
            RaceTrack.gender = genderIndex;
            Application.getSceneManager().setScreen(new TrackSelectScreen());
        }
    }


    protected final void onKeyPress(int i)
    {
        int action = this.canvas.getGameAction(i);

        if (action == Canvas.FIRE)
        {
            onSelect();
        }
        else if (action == Canvas.RIGHT)
        {
            // 1 - index swaps 0 and 1, so left and right both toggle between the two options.
            genderIndex = 1 - genderIndex;
        }
        else if (action == Canvas.LEFT)
        {
            genderIndex = 1 - genderIndex;
        }
    }
}
