/*
 * Holds one table column: its cells, a width in 4096ths of the content width, and an alignment
 * code that TableScreen reads.
 */
package Raldeno;

import java.util.Vector;

public final class Column
{
    public Vector cells = new Vector();
    public long width = 4096;
    public int alignment = 0;

    public Column(long w, int a)
    {
        this.width = w;
        this.alignment = a;
    }



    public final void clearCells()
    {
        this.cells = new Vector();
    }
}
