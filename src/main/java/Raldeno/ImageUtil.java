/*
 * Image helpers: loading by path with an atlas lookup before the resource file, nearest-neighbour
 * scaling through ARGB pixel arrays, and word wrapping of glyph-encoded text measured with
 * BaseScreen.measureText.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ImageUtil
{
    /** An image of an atlas, else the file of that name; null if there is neither. */
    public static Image loadImage(String path)
    {
        if (path == null) return null;
        Image img = ImageAtlas.getImage(path);
        if (img != null) return img;
        // Any failure to create the image, such as a missing resource, yields null instead of an
        // exception.
        try
        {
            return Image.createImage(path);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /** Nearest-neighbour scaling. */
    public static Image scaleImage(Image source, int w, int h, boolean alpha)
    {
        int sw = source.getWidth();
        int sh = source.getHeight();
        int[] src = new int[sw * sh];
        source.getRGB(src, 0, sw, 0, 0, sw, sh);
        int[] dst = new int[w * h];
        for (int y = 0; y < h; y++)
        {
            // Each destination row reads source row y*sh/h; e.g. sh 40 and h 20 make y 5 read
            // source row 10.
            int row = (y * sh / h) * sw;
            for (int x = 0; x < w; x++)
            {
                // Columns map the same way, so with sw 30 and w 60 each source pixel is used
                // twice.
                dst[y * w + x] = src[row + x * sw / w];
            }
        }
        return Image.createRGBImage(dst, w, h, alpha);
    }

    /** Splits a glyph-encoded text at the separator and wraps each part to the width. */
    public static Vector wrapText(String text, String separator, int width, int fontSize)
    {
        Vector lines = new Vector();
        // Only the separator and space are mapped here, so the text passed in must already be
        // glyph-encoded.
        String sep = Application.smallFont.mapText(separator);
        String space = Application.smallFont.mapText(" ");
        int start = 0;
        while (true)
        {
            int end = text.indexOf(sep, start);
            String part = end < 0 ? text.substring(start) : text.substring(start, end);
            String line = "";
            int pos = 0;
            // The <= lets the word after the last space be read; an empty part still runs once and
            // yields an empty line.
            while (pos <= part.length())
            {
                int next = part.indexOf(space, pos);
                if (next < 0) next = part.length();
                String word = part.substring(pos, next);
                String candidate = line.length() == 0 ? word : line + space + word;
                // A word starts a new line only if the line already has words, so one word wider
                // than width stays unbroken.
                if (line.length() > 0 && BaseScreen.measureText(candidate, fontSize) > width)
                {
                    lines.addElement(line);
                    line = word;
                }
                else
                {
                    line = candidate;
                }
                pos = next + 1;
            }
            lines.addElement(line);
            if (end < 0) break;
            start = end + sep.length();
        }
        return lines;
    }
}
