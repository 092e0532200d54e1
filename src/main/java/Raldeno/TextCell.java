/*
 * Table cell that draws a string, centred in its column box when alignment is 1 and otherwise
 * left-aligned at the box's x.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

public final class TextCell extends GridCell
{
    private String text;

    public TextCell(String that)
    {
        this.text = that;
    }

    public final void paintCell(Graphics g, int x, int y, int w, int a)
    {
        if (a == 1)
        {
            BaseScreen.drawText(g, this.text, x + w / 2, y, 17, 0);
        }
        else
        {
            BaseScreen.drawText(g, this.text, x, y, 20, 0);
        }
    }
}
