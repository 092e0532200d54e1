/*
 * Draws text from a square grid of glyph cells cut from an atlas image. The resource holds the
 * atlas name, the image width and the grid size, then one record per cell: a character code, two
 * ints and an advance width. mapText turns Unicode text into cell indices. drawString, measure and
 * drawTime then treat each char as a cell index: they clip the atlas to that one cell and step
 * right by its advance.
 */
package Raldeno;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
    /**
     * Taken from ImageAtlas, so the atlas named in the resource must be loaded before load is
     * called.
     */
    private Image image;
    private int imageWidth;
    private int columns;
    private int rows;
    private int cellWidth;
    private int cellHeight;
    private short[] codes;
    private int[] xs;
    private int[] ys;
    private int[] advances;
    /**
     * Reused by every drawTime call for the eight cells of a time display.
     */
    private char[] digitBuffer;
    
    public BitmapFont ()
    {
        this.codes = null;
        this.xs = null;
        this.ys = null;
        this.advances = null;
        this.digitBuffer = new char[8];
    }
    
    public final int getLineHeight ()
    {
        // Adds a two-pixel gap below each row of glyphs.
        return this.cellHeight + 2;
    }
        
    /**
     * Returns null on any failure, such as a missing resource or a file that ends early, so
     * callers must check the result.
     */
    public static BitmapFont load (String ssFile)
    {
        BitmapFont font;
        InputStream is;
        DataInputStream dis;
        
        font = new BitmapFont ();
        
        try
        {
            is = Application.getInstance ().getClass ().getResourceAsStream (ssFile);
            
            dis = new DataInputStream (is);
            
            font.readFont (dis);
            
            dis.close ();
        }
        catch (Exception e)
        {
            font = null;
        }
        
        return font;
    }
           
    private BitmapFont readFont (DataInputStream file)
    throws IOException
    {
        byte[] nameBuffer;
        int nameLen;
        String imgFile;
        int i;
        int count;
        
        nameLen = file.readInt ();
        nameBuffer = new byte[ nameLen ];
        file.readFully (nameBuffer, 0, nameLen);
        imgFile = new String (nameBuffer);
        this.image = ImageAtlas.getImage ("/" + imgFile);
        
        this.imageWidth = file.readInt ();
        // The grid is square. For example, an image 256 wide with 16 rows gives 16 by 16 pixel
        // cells and 256 records.
        this.rows = file.readInt ();
        this.columns = this.rows;
        
        this.cellHeight = this.imageWidth / this.rows;
        this.cellWidth = this.cellHeight;
        
        count = this.columns * this.rows;
        
        this.codes = new short[ count ];
        this.xs = new int[ count ];
        this.ys = new int[ count ];
        this.advances = new int[ count ];
        
        // Each record is a short followed by three ints, 14 bytes in all, read in cell order.
        for (i = 0; i < count; i++)
        {
            this.codes[ i ] = file.readShort ();
            this.xs[ i ] = file.readInt ();
            this.ys[ i ] = file.readInt ();
            this.advances[ i ] = file.readInt ();
        }
        
        return null;
    }
    
    /**
     * Each character is replaced by its cell index. An unknown character maps to -1, which becomes
     * char 0xFFFF and so has width 0.
     */
    public final String mapText (String text)
    {
        StringBuffer buffer;
        int i;
        
        buffer = new StringBuffer ();
        
        for (i = 0; i < text.length (); i++)
        {
            buffer.append ((char)this.indexOf ((short)text.charAt (i)));
        }
        
        return buffer.toString ();
    }
    
    /**
     * A linear search; if a code appears twice, the first cell wins.
     */
    public final int indexOf (short code)
    {
        int i;
        
        for (i = 0; i < this.codes.length; i++)
        {
            if (code == this.codes[ i ]) return i;
        }
        
        return -1;
    }
    
    private int measureRange (String text, int offset, int count)
    {
        int i;
        int sum = 0;
        
        for (i = offset; i < (offset + count); i++)
        {
            sum += this.charWidth (text.charAt (i));
        }
        
        return sum;
    }
    
    private int charWidth (char chrCode)
    {
        // Cell indices past the table count as zero width.
        if (chrCode >= this.advances.length) return 0;
        
        return this.advances[ chrCode ];
    }
    
    public final int measure (String text)
    {
        return this.measureRange (text, 0, text.length ());
    }
    
    private void drawChar (Graphics canvas, char chrCode, int x, int y, int anchor)
    {
        int clipX, clipY, clipWidth, clipHeight;
        int u, v;
        
        clipX = canvas.getClipX ();
        clipY = canvas.getClipY ();
        clipWidth = canvas.getClipWidth ();
        clipHeight = canvas.getClipHeight ();
        
        // For example, with 16 columns, cell 37 is in row 2 and column 5. The whole atlas is drawn
        // shifted left by 5 cells and up by 2, so that cell lands at x, y.
        v = chrCode / this.columns;
        u = chrCode - (this.columns * v);
        
        // The clip is narrowed to one cell and then intersected with the caller's clip, so a glyph
        // never draws outside it; the caller's clip is restored afterwards.
        canvas.setClip (x, y, this.cellWidth, this.cellHeight);
        
        canvas.clipRect (clipX, clipY, clipWidth, clipHeight);
        canvas.drawImage (this.image, x - (this.cellWidth * u), y - (this.cellHeight * v), Graphics.LEFT | Graphics.TOP);
        
        canvas.setClip (clipX, clipY, clipWidth, clipHeight);
    }
    
    public final void drawString (Graphics canvas, String text, int x, int y, int anchor)
    {
        int i;
        int offset;
        int count;
        char chrCode;
        
        offset = 0;
        count = text.length ();
        
        // RIGHT moves the start left by the full measured width and HCENTER by half. BOTTOM and
        // VCENTER shift up by the cell height or half of it.
        if ((anchor & Graphics.RIGHT) != 0) x -= this.measureRange (text, offset, count);
        else if ((anchor & Graphics.HCENTER) != 0) x -= this.measureRange (text, offset, count) / 2;
        
        if ((anchor & Graphics.BOTTOM) != 0) y -= this.cellHeight;
        else if ((anchor & Graphics.VCENTER) != 0) y -= this.cellHeight / 2;
        
        for (i = 0; i < count; i++)
        {
            chrCode = text.charAt (offset + i);
            
            this.drawChar (canvas, chrCode, x, y, Graphics.LEFT | Graphics.TOP);

            x += this.charWidth (chrCode);
        }
    }
       
    /**
     * For example, 83456 ms gives hundredths 45 and 83 seconds, which is 1 minute 23. The digits
     * 0,1,2,3,4,5 are drawn as cells 16 plus each digit, with cell 0x1a between the pairs.
     */
    public final void drawTime (Graphics canvas, long timeMillis, int x, int y, int anchor)
    {
        int i;
        long a, b, c, d, e, f;
        
        // hundredths of a second are taken from the full millisecond value
        c = (timeMillis % 1000L) / 10L;
        
        timeMillis /= 1000L;
        
        a = timeMillis / 60L;
        b = timeMillis % 60L;
        
        d = a / 10L;
        e = a % 10L;
        f = b / 10L;
        b = b % 10L;
        a = c / 10L;
        c = c % 10L;		
        
        this.digitBuffer[0] = (char)(16L + d);
        this.digitBuffer[1] = (char)(16L + e);
        this.digitBuffer[2] = 0x1a;
        this.digitBuffer[3] = (char)(16L + f);
        this.digitBuffer[4] = (char)(16L + b);
        this.digitBuffer[5] = 0x1a;
        this.digitBuffer[6] = (char)(16L + a);
        this.digitBuffer[7] = (char)(16L + c);
        
        for (i = 0; i < this.digitBuffer.length; i++)
        {
            this.drawChar (canvas, this.digitBuffer[i], x, y, Graphics.LEFT | Graphics.TOP);
            
            x += this.charWidth (this.digitBuffer[i]);
        }
    }
    

}
