/*
 * Abstract scrolling table of GridCells arranged in Columns. Column 0 sets the row count, and
 * every other column must hold at least as many cells. Each paintContent call scrolls 5 pixels
 * while up or down is held. It then draws the rows 18 pixels apart with an optional highlighted
 * row, and draws column captions above them when showCaptions is set. Subclasses fill it through
 * updateItems and addCell.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class TableScreen extends BaseScreen
{
    /**
     * Pixel gap added after every column's width when laying out cells and captions.
     */
    private static int COLUMN_GAP = 4;
    private int lastIndex = 0;
    private int maxScroll = 0;
    private int scrollY = 0;
    /**
     * Column 0 decides the number of rows painted, and every column is indexed by the same row.
     */
    protected Vector columns = null;
    protected Vector captions = new Vector();
    private int selectedRow = 0;

    public boolean showCaptions = false;

    public TableScreen()
    {
        columns = new Vector();
        // One default column spanning the whole content width (4096 of 4096), centred (alignment
        // 1).
        columns.addElement(new Column(4096, 1));

        lastIndex = 0;
        maxScroll = 0;
        scrollY = 0;
        // -1 means no row is highlighted.
        selectedRow = -1;
        sideVisible = true;
    }




    /**
     * Out-of-range rows, including negative ones, clear the highlight instead of throwing.
     */
    final void selectRow(int row)
    {
        int countCells = ((Column)columns.elementAt(0)).cells.size();

        if (row < 0 || row >= countCells)
        {
            selectedRow = -1;
        }
        else
        {
            selectedRow = row;
        }
    }

    private Column getColumn(int i)
    {
        return (Column)columns.elementAt(i);
    }


    protected final void onKeyRelease(int i)
    {
    }


    protected void onKeyPress(int i)
    {
        if (this.canvas.getGameAction(i) == Canvas.FIRE)
        {
            onSelect();
        }
    }


    public final void paintContent(Graphics g)
    {

        // Scroll range is (rows + 1) * 18 minus content height, e.g. 10 rows and height 150 give
        // 198 - 150 = 48; negative results become 0.
        maxScroll = (((Column)columns.elementAt(0)).cells.size() + 1) * 18 - contentHeight;

        if (maxScroll < 0)
        {
            maxScroll = 0;
        }

        // Scrolling happens during painting, 5 pixels per frame, clamped to 0..maxScroll.
        if (Application.isDownKeyDown())
        {
            scrollY += 5;
            if (scrollY > maxScroll)
            {
                scrollY = maxScroll;
            }
        }
        else if (Application.isUpKeyDown())
        {
            scrollY -= 5;
            if (scrollY < 0)
            {
                scrollY = 0;
            }
        }

        // With captions the clip starts 13 pixels lower, so scrolled rows never draw over the
        // caption strip.
        int top = showCaptions ? 13 : 0; // without captions the first row starts at panelY
        g.setClip(0 + contentX, panelY + contentY + top, contentWidth, contentHeight - top);

        int cx = 0;
        int n_rows = ((Column)columns.elementAt(0)).cells.size();
        int c2 = n_rows - 1;
        int cy = panelY;

        // With captions the rows start one row height (18 px) below panelY.
        if (showCaptions)
        {
            cy += 18;
        }

        for (int i = 0; i <= c2; i++)
        {
            int r_idx = i;
            if (r_idx < 0)
            {
                r_idx += n_rows;
            }

            if (r_idx >= n_rows)
            {
                r_idx -= n_rows;
            }

            int x = cx;
            int y = cy + i * 18;

            y -= scrollY;
            // The highlight spans the full screen width and starts 4 pixels above the row's text
            // y.
            if (i == selectedRow)
            {
                g.setColor(0xFF004D6D);
                g.fillRect(0, y - 4, Application.screenWidth, 18);
            }


            for (int j = 0; j < columns.size(); j++)
            {
                Column column = getColumn(j);
                // Column widths are fractions of 4096, e.g. content width 240 and width 2048 give
                // 120 px, and the next column then starts 124 px further right.
                long width = contentWidth * column.width / 4096;
                // Throws if this column has fewer cells than column 0.
                GridCell cell = (GridCell)column.cells.elementAt(r_idx);

                if (cell.isVisible())
                {
                    cell.paintCell(g, x, y, (int)width, column.alignment);
                }

                x += (int)(width + COLUMN_GAP);
            }

        }

        int xx = cx;
        // The clip is widened to include the caption strip before captions are drawn.
        g.setClip(0 + contentX, panelY + contentY, contentWidth, contentHeight);

        // captions

        if (showCaptions)
        {
            xx = cx + contentX;

            for(int i = 0; i < columns.size(); i++)
            {

                Column column = getColumn(i);
                int width = (int)(contentWidth * column.width / 4096);

                // Alignment 1 centres the caption over the column (TOP|HCENTER); any other value
                // left-aligns it (TOP|LEFT).
                if (column.alignment == 1)
                {
                    drawText(g, (String)captions.elementAt(i), xx + width / 2, panelY + contentY, 17, 0);
                }
                else
                {
                    drawText(g, (String)captions.elementAt(i), xx, panelY + contentY, 20, 0);
                }

                xx += width + COLUMN_GAP;
            }
        }

        if (canvas != null)
        {
            // Clip is reset to the full canvas, or the full screen when no canvas is set, so later
            // painting isn't cut off.
            g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
        }
        else
        {
            g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
        }


        // Scroll icons appear only when there is something to scroll and the screen is wider than
        // 128 px; TextScreen handles the narrower case.
        if (maxScroll > 0 && Application.screenWidth > 128)
        {
            paintSideIcons(g);
        }

    }


    /**
     * Content area fills the whole panel.
     */
    public final void onEnter()
    {
        contentX = 0;
        contentWidth = panelWidth;
        contentY = 0;
        contentHeight = panelHeight;
    }


    protected void onSelect()
    {
    }


    protected void onBack()
    {
    }


    /**
     * Empties every column; callers then refill them through addCell.
     */
    public final void updateItems()
    {
        for (int i = 0; i < columns.size(); i++)
        {
            getColumn(i).clearCells();
        }
    }


    /**
     * The column index must exist in columns, otherwise elementAt throws.
     */
    public final void addCell(GridCell cell, int column)
    {
        getColumn(column).cells.addElement(cell);
    }
}
