/*
 * Draws a titled row of tiles at the top of the screen panel and reports its height, which
 * BaseScreen uses to shrink the panel beneath it.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

public final class InfoBanner {

    public InfoBanner(String s) {
        text = s;
    }

    public final int getBarHeight() {
        return 9 + GameImages.miscFrames[0].getHeight();
    }

    public final void draw(Graphics g) {
        g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
        int tw  = Application.smallFont.measure(text);
        int img = GameImages.miscFrames[0].getWidth();
        int n   = Application.screenWidth / img;
        // First-frame tiles cover the text width plus one tile, and at least half the row. E.g.
        // width 176, tile 16 and text 40 give n = 11 and count = max(3, 5) = 5, so tiles 0-4 use
        // frame 0 and tiles 5-10 use frame 1.
        int count = 1 + (tw / img);
        if (count < n / 2) count = n / 2;
        int y = Application.screenHeight - 18 - 138;
        for (int i = 0; i < count; i++) g.drawImage(GameImages.miscFrames[0], i * img, 3 + y, 0);
        for (int i = count; i < n; i++) g.drawImage(GameImages.miscFrames[1], i * img, 3 + y, 0);
        Application.smallFont.drawString(g, text, FontConfig.lineSpacing, 1 + y, 0);
    }

    private String text;
}
