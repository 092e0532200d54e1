/*
 * Abstract base for the menu screens. paintScreen fills a fixed 138-pixel panel that sits directly
 * above an 18-pixel soft-key bar, draws an optional InfoBanner across the panel top, recomputes
 * the panel bounds, and then hands off to the subclass's paintContent. Subclasses supply the key
 * and navigation callbacks, and advance drives a shared time counter that animates the side scroll
 * arrows. paintSoftKeys draws the bottom bar separately, using the strings and icons stored
 * through the setters, and the static text helpers choose one of three application fonts by a size
 * code.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseScreen {

    /**
     * Bit set where bit 1 draws the soft-key text labels and bit 2 draws the corner icons; the
     * starting value 2 selects icons only.
     */
    private int softKeyMode = 2;
    public  boolean flag = false;
    protected long time  = 0L;
    protected int offsetX;
    protected int panelY;   // Top Y of content panel
    protected int panelWidth;
    protected int panelHeight;
    protected int contentX;
    protected int contentY;
    protected int contentWidth;
    protected int contentHeight;
    protected boolean sideVisible = false;
    private boolean paused  = false;
    protected int   bannerOffset = 0;
    private InfoBanner banner = null;
    protected Canvas  canvas  = null;
    /**
     * Offsets that rise from 0 to 4 and fall back to 1, so the scroll arrows bob out and back in a
     * repeating loop.
     */
    private int[]    frameSequence = { 0, 1, 2, 3, 4, 3, 2, 1 };
    private String   leftSoftKey;
    private String   rightSoftKey;
    protected Image  leftIcon;
    protected Image  rightIcon;

    protected abstract void onKeyRelease(int keyCode);
    protected abstract void onKeyPress(int keyCode);
    public abstract void paintContent(Graphics g);
    public abstract void onEnter();
    protected abstract void onSelect();
    protected abstract void onBack();

    protected void onInit() { }

    protected final void paintSideIcons(Graphics g) {
        // The step is time / 1024; e.g. time 3000 gives 12000 / 4096 = 2, so index 2 and offset 2.
        // advance adds 3 units per millisecond, so each step lasts about 341 ms.
        int frame = frameSequence[(int) ((this.time << 2) / 4096L)
                % frameSequence.length];
        // The up arrow rises by the offset and the down arrow drops by it, so the pair spreads
        // apart and closes again. Anchor 24 is TOP|RIGHT, which puts each icon's right edge a
        // quarter of the up icon's width in from the screen edge.
        g.drawImage(GameImages.scrollUpIcon,
                Application.screenWidth - GameImages.scrollUpIcon.getWidth() / 4,
                (this.panelY + this.panelHeight / 5) - frame + this.bannerOffset, 24);
        g.drawImage(GameImages.scrollDownIcon,
                Application.screenWidth - GameImages.scrollUpIcon.getWidth() / 4,
                this.panelY + 3 * this.panelHeight / 5 + frame + this.bannerOffset, 24);
    }

    public void paintScreen(Graphics g) {
        // Panel top; e.g. a 208-pixel-high screen gives 208 - 18 - 138 = 52.
        int y = Application.screenHeight - 18 - 138;
        g.setColor(-16747356);
        g.fillRect(0, y, Application.screenWidth, 138);
        if (banner != null) banner.draw(g);
        // Runs before the arrows and content so that panelY and panelHeight match the current
        // banner.
        this.layout();
        // The scroll arrows are drawn only on screens wider than 128 pixels.
        if (sideVisible && Application.screenWidth > 128) paintSideIcons(g);
        paintContent(g);
    }

    public void paintSoftKeys(Graphics g) {
        g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
        g.setColor(-1860864);
        g.fillRect(0, Application.screenHeight - 18, Application.screenWidth, 18);
        if ((softKeyMode & 1) != 0) {
            String left  = leftSoftKey;
            String right = rightSoftKey;
            g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
            if (left != null) {
                // Portrait draws the left label at BOTTOM|LEFT (36) and the right label at
                // BOTTOM|RIGHT (40). In landscape, the left label moves to the bottom right and
                // the right label moves to the top right (24, TOP|RIGHT).
                if (!ScreenEdgeImages.isLandscape()) {
                    drawText(g, left,  FontConfig.borderSize,                        Application.screenHeight, 36, 0);
                } else {
                    drawText(g, left,  Application.screenWidth - FontConfig.borderSize, Application.screenHeight, 40, 0);
                }
            }
            if (right != null) {
                if (!ScreenEdgeImages.isLandscape()) {
                    drawText(g, right, Application.screenWidth - FontConfig.borderSize, Application.screenHeight, 40, 0);
                } else {
                    drawText(g, right, Application.screenWidth - FontConfig.borderSize, 0, 24, 0);
                }
            }
        }
        if ((softKeyMode & 2) != 0) ScreenEdgeImages.drawCornerImages(g, leftIcon, rightIcon);
    }

    // ----------------------------------------------------------------
    // Setters
    // ----------------------------------------------------------------

    public final void setBanner(InfoBanner b) {
        // Calling layout here shrinks the panel by the bar height immediately, without waiting for
        // the next paint.
        banner = b;
        layout();
    }

    public final void setCanvas(Canvas c) {
        canvas = c;
    }

    public final void setSideVisible(boolean v) {
        sideVisible = v;
    }

    public final void setSoftKeys(String left, String right) {
        leftSoftKey  = left;
        rightSoftKey = right;
    }

    public final void setSoftKeyIcons(Image left, Image right) {
        leftIcon  = left;
        rightIcon = right;
    }

    public BaseScreen() {
        // Sets the panel fields from construction on; banner is still null at this point, so the
        // full 138-pixel height is used.
        layout();
        GameView.clearKeyEvents();
    }

    /**
     * Resets the panel to the whole strip above the soft-key bar. With a banner, it moves the top
     * down and shortens the height by the bar height, so panelY + panelHeight stays the same.
     */
    private void layout() {
        int y = Application.screenHeight - 18 - 138;
        offsetX     = 0;
        panelY      = y;
        panelWidth  = Application.screenWidth;
        panelHeight = 138;
        if (banner != null) {
            panelY     += banner.getBarHeight();
            panelHeight -= banner.getBarHeight();
        }
    }

    public void advance(long ms) {
        // Time runs at three units per millisecond of elapsed time.
        time += ms * 3L;
    }

    public static int measureText(String text, int size) {
        BitmapFont font = Application.smallFont;
        // Size code 1 selects the medium font, 2 the large font, and any other value the small
        // font; drawText and drawLines use the same mapping.
        switch (size) {
            default: break;
            case 1:  font = Application.mediumFont; break;
            case 2:  font = Application.largeFont;  break;
        }
        return font.measure(text);
    }

    public static void drawNumber(Graphics g, long value, int x, int y, int anchor, int size) {
        // Formats the value through the small font's drawTime, anchored at 20 (TOP|LEFT).
        Application.smallFont.drawTime(g, value, x, y, 20);
    }

    public static void drawText(Graphics g, String text, int x, int y, int anchor, int size) {
        BitmapFont font = Application.smallFont;
        switch (size) {
            default: break;
            case 1:  font = Application.mediumFont; break;
            case 2:  font = Application.largeFont;  break;
        }
        font.drawString(g, text, x, y, anchor);
    }

    public static void drawLines(Graphics g, Vector lines, int x, int y, int anchor, int size) {
        BitmapFont font = Application.smallFont;
        switch (size) {
            default: break;
            case 1:  font = Application.mediumFont; break;
            case 2:  font = Application.largeFont;  break;
        }
        int h = font.getLineHeight();
        int i;
        // With the bottom bit (0x20, Graphics.BOTTOM), lines are drawn from the last one upward,
        // so the last line sits at y and earlier lines stack above it.
        if ((anchor & 0x20) != 0) {
            int count = 0;
            for (i = lines.size() - 1; i >= 0; i--) {
                font.drawString(g, (String) lines.elementAt(i), x, y - count * h, anchor);
                count++;
            }
        } else if ((anchor & 2) != 0) {
            // With the vertical-centre bit (2), the block is lifted by half its height; e.g. 3
            // lines of height 10 give offset 15 and lines at y-15, y-5 and y+5.
            int offset = (h * lines.size()) / 2;
            for (i = 0; i < lines.size(); i++) {
                font.drawString(g, (String) lines.elementAt(i), x, y + i * h - offset, anchor);
            }
        } else {
            // With neither bit set, lines run downward starting at y.
            for (i = 0; i < lines.size(); i++) {
                font.drawString(g, (String) lines.elementAt(i), x, y + i * h, anchor);
            }
        }
    }
}
