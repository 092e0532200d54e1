package Raldeno;

import javax.microedition.lcdui.Image;

/** The road's rows on screen: frames[row].width is the road's width on that row. */
final class ShadedFrames
{
    public int mode;
    public int darkLimit;
    public int lightLimit;
    public int maxAlpha;
    public int midTone;
    public int lowTone;
    public Texture[] frames;
    private Image source;

    public final void loadSource(Image image)
    {
        this.source = image;
    }

    /** One frame a row, the road's width scaled by the row's depth scale (4096 = nearest row). */
    public final void buildFrames(int width, long[] positions, int count)
    {
        this.frames = new Texture[count];
        for (int row = 0; row < count; row++)
        {
            Texture frame = new Texture();
            frame.width = (int)(width * positions[row] / 4096L);
            frame.height = 1;
            frame.image = this.source;
            this.frames[row] = frame;
        }
    }
}
