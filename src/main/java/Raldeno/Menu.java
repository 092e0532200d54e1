/*
 * Keeps the highlighted row in selected, wraps UP and DOWN around the first column's cell count,
 * and passes every other key to TableScreen.
 */
package Raldeno;

import javax.microedition.lcdui.Canvas;

/** A list of items; UP/DOWN move the highlight, FIRE and the left soft key choose. */
public abstract class Menu extends TableScreen
{
    public int selected = 0;

    public abstract void onItemSelected(int index);

    public final void addText(String text)
    {
        addItem(new TextCell(text), 0);
    }

    public final void addItem(GridCell cell, int column)
    {
        addCell(cell, column);
        selectRow(selected);
    }

    protected void onKeyPress(int keyCode)
    {
        int count = ((Column)columns.elementAt(0)).cells.size();
        int action = canvas.getGameAction(keyCode);
        if (count > 0 && action == Canvas.UP)
        {
            // Adding count-1 before the modulo wraps UP from row 0 to the last row without a
            // negative remainder; e.g. count 3, selected 0 gives 2.
            selected = (selected + count - 1) % count;
        }
        else if (count > 0 && action == Canvas.DOWN)
        {
            selected = (selected + 1) % count;
        }
        else
        {
            super.onKeyPress(keyCode);
            return;
        }
        selectRow(selected);
    }
}
