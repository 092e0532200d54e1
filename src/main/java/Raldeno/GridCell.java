/*
 * Base for table cells, each of which paints itself into a column box given x, y, width and
 * alignment.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

public abstract class GridCell
{


    private boolean visible = true;

    public final boolean isVisible()
    {
        return this.visible;
    }


    public abstract void paintCell(Graphics g, int x, int y, int w, int a);
}
