/*
 * Text screen that wraps a string into lines and either centres them vertically or lets up/down
 * scroll them. scrollPos is fixed point (4096 per pixel) and only moves to zero or below, shifting
 * text upward. When a next screen is given, select and back switch to it provided the matching
 * soft key icon is set. onEnter must run before setText, because setText decides scrollability
 * from contentHeight.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class TextScreen extends BaseScreen
{
    private Vector lines;
    private int textHeight;
    /**
     * Fixed point with 4096 units per pixel; 0 is the top, and negative values move the text up.
     */
    private long scrollPos;
    private boolean scrollable;
    private BaseScreen nextScreen;


    public TextScreen(boolean prompt)
    {
        this.lines = new Vector();
        this.textHeight = 0;
        this.scrollPos = 0L;
        this.scrollable = false;
        this.nextScreen = null;
        this.scrollable = false;
        setSideVisible(this.scrollable);
    }


    /**
     * next is the screen that select or back switches to; without it those keys do nothing here.
     */
    public TextScreen(boolean scrollable, BaseScreen next)
    {
        this.lines = new Vector();
        this.textHeight = 0;
        this.scrollPos = 0L;
        this.scrollable = false;
        this.nextScreen = null;
        this.scrollable = scrollable;
        this.nextScreen = next;
        setSideVisible(this.scrollable);
    }


    public final void onEnter()
    {
        contentX = 0;
        contentWidth = panelWidth;
        contentY = 0;
        contentHeight = panelHeight;
    }


    public final void advance(long timeStep)
    {
        super.advance(timeStep);

        if (this.scrollable)
        {
            if (Application.isUpKeyDown())
            {
                if (scrollPos < 0)
                {
                    // Scrolls toward the top at 30 fixed units per time unit, only while the text
                    // is above its start position.
                    scrollPos += timeStep * 30;
                }
            }

            if (Application.isDownKeyDown())
            {
                // Lowest scroll in pixels, e.g. line height 12, 20 lines and content height 120
                // give -12 * (20 - 10) = -120, compared against scrollPos as -120 * 4096.
                int maxScroll = -Application.smallFont.getLineHeight() * (lines.size() - contentHeight / Application.smallFont.getLineHeight());
                if (scrollPos > maxScroll * 4096)
                {
                    scrollPos -= timeStep * 30;
                }
            }
        }
    }


    protected final void onKeyRelease(int i)
    {
    }


    protected final void onKeyPress(int i)
    {
        int gameAction = canvas.getGameAction(i);

        switch (gameAction)
        {
            case Canvas.FIRE:
                onSelect();
                break;

            default:
                break;

        }
    }


    protected void onBack()
    {
        // Navigation needs both the right soft key icon and a next screen; onInit runs on the next
        // screen after it becomes current.
        if (this.rightIcon != null && this.nextScreen != null)
        {
            Application.getSceneManager().setScreen(nextScreen);
            nextScreen.onInit();
        }
    }


    protected void onSelect()
    {

        if (this.leftIcon != null && this.nextScreen != null)
        {
            Application.getSceneManager().setScreen(nextScreen);
            nextScreen.onInit();
        }
    }


    public final void setText(String text, String separator)
    {
        // Wrap width leaves room for the scroll icons, e.g. icon width 16 gives a margin of 20, so
        // text wraps at 220 on a 240-pixel screen.
        int margin = 5 * GameImages.scrollUpIcon.getWidth() / 4;
        int wrapWidth = Application.screenWidth - margin;
        this.lines = ImageUtil.wrapText(text, separator, wrapWidth, 0);
        // Text height is lines times line height minus 2, used only for the scrollable check.
        this.textHeight = lines.size() * Application.smallFont.getLineHeight() - 2;
        this.updateScrollable();
    }


    private boolean updateScrollable()
    {

        // Scrolling and the side scroll icons are both switched on exactly when the text is taller
        // than the content area.
        this.scrollable = this.textHeight > this.contentHeight;
        this.sideVisible = this.scrollable;

        return this.scrollable;
    }


    public final void paintContent(Graphics g)
    {
        // Side icons are drawn here only on screens 128 px wide or less.
        if (this.sideVisible && Application.screenWidth <= 128)
        {
            paintSideIcons(g);
        }

        int lineHeight = Application.smallFont.getLineHeight();
        int textY = 0;
        if (!this.scrollable)
        {
            // Short text is centred vertically, e.g. content height 120 with 4 lines of 12 gives
            // an offset of (120 - 48) / 2 = 36.
            textY = (this.contentHeight - lineHeight * lines.size()) / 2;
        }

        g.setClip(0, this.panelY, this.panelWidth, this.panelHeight);
        int margin = 5 * GameImages.scrollUpIcon.getWidth() / 4;
        for (int i = 0; i < lines.size(); i++)
        {
            // The y position adds the scroll offset converted from fixed point to pixels.
            int y = this.panelY + this.contentY + i * lineHeight + (int)(this.scrollPos / 4096) + textY;
            // Lines outside the screen are skipped.
            if ((y >= 0) && (y <= Application.screenHeight))
            {

                if (!this.sideVisible)
                {
                    drawText(g, (String)lines.elementAt(i), 0 + this.panelWidth / 2, y, Graphics.HCENTER | Graphics.TOP, 0);
                }
                else
                {
                    int cx = 0 + this.panelWidth / 2;


                    // With side icons shown, the centre moves left by half the margin so the lines
                    // stay inside the reduced wrap width.
                    cx -= margin / 2;
                    drawText(g, (String)lines.elementAt(i), cx, y, Graphics.HCENTER | Graphics.TOP, 0);
                }
            }
        }

    }
}
