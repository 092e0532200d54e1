package Raldeno;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Roadside object with world position, fixed-point size (4096 = 1 px) and a texture sized for
 * several scale levels. create builds one from a 1-based type index into the static tables.
 * readFrom reads a resource path, variant and kind from a stream and loads the texture. Both turn
 * any positive kind into 2.
 */
public final class TrackObject
{
    public long worldX;
    public long elevation;
    public long worldY;
    public long height;
    public long width;
    public long viewX;
    public long viewY;
    /**
     * Positive kinds become 2 whenever a texture is loaded.
     */
    public int kind = 0;
    public int variant;
    public long trackDistance;
    public Texture sprite;

    /**
     * Tables are indexed by type - 1; the shortest tables hold 13 entries, so create accepts types
     * 1 to 13.
     */
    private static int[] WIDTHS = {360, 60, 60, 60, 60, 33, 33, 45, 45, 30, 30, 16, 16, 40, 40};
    private static int[] HEIGHTS = {196, 85, 85, 85, 85, 46, 46, 58, 58, 41, 41, 41, 41, 108, 108};
    private static int[] VARIANTS = {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static int[] KINDS = {0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0};
    private static String[] IMAGE_PATHS = {null, "/tree_1.png", "/tree_1.png", "/tree_1.png", "/tree_1.png", "/supporter1.png", "/supporter1.png",
        "/elk_can.png", "/elk_can.png", "/blue_gate_a.png", "/red_gate_a.png",
        "/blue_stick_a.png", "/red_stick_a.png"};


    public final void readFrom(DataInputStream bin) throws IOException
    {
        // Byte length of the image path that follows; each byte becomes one char.
        int u = bin.readInt();

        {
            char[] path = new char[u];

            for (int i = 0; i < u; i++)
            {
                path[i] = (char)bin.readByte();
            }
            String pathStr = new String(path);
            // The leading slash makes the path a resource path.
            String t = "/" + pathStr;

            System.out.println("ERROR: tu nie powinnismy nigdy wejsc - mapy bez obiektow musza byc exportowane !!!");

            this.variant = bin.readInt();
            this.kind = bin.readInt();

            if (this.kind > 0)
            {
                this.kind = 2;
            }

            long minScale = Application.engine.getTrackHeight();
            // Scale levels step evenly from minScale up to about 4096; scaleLevels must be at
            // least 2, or this divides by zero.
            long px = (4096 - minScale) / (Texture.scaleLevels - 1);
            int idw[] = new int[Texture.scaleLevels];
            int idh[] = new int[Texture.scaleLevels];

            for (int i = 0; i < Texture.scaleLevels; i++)
            {
                // Both factors are in 4096ths, so dividing by 16777216 (4096 * 4096) yields
                // pixels, e.g. road scale 4096, width 60 and level 4096 give 60.
                idw[i] = (int)(Application.engine.road.scale * (this.width / 4096) * (minScale + i * px) / 16777216);
                idh[i] = (int)(Application.engine.road.scale * (this.height / 4096) * (minScale + i * px) / 16777216);
            }

            this.sprite = RaceTrack.getImageLoader().loadTexture(t, 0, 1, idw, idh);
        }
    }


    public static TrackObject create(int type, long worldX, long trackDistance, long worldY)
    {
        String path = null;
        TrackObject newTO = null;
        int sTypes = type - 1;

        newTO = new TrackObject();
        newTO.worldX = worldX;
        newTO.elevation = 0;
        newTO.worldY = worldY;
        // Sizes are stored as 12-bit fixed point, e.g. 60 becomes 245760.
        newTO.width = WIDTHS[sTypes] << 12;
        newTO.height = HEIGHTS[sTypes] << 12;
        newTO.variant = VARIANTS[sTypes];
        newTO.kind = KINDS[sTypes];

        path = IMAGE_PATHS[sTypes];

        // Type 1 has no image path, so its sprite stays null and its kind is left unchanged.
        if (path != null)
        {
            if (newTO.kind > 0)
            {
                newTO.kind = 2;
            }

            // Sets the shared static level count from quality, so any texture loaded afterwards
            // uses the same count.
            Texture.scaleLevels = Texture.quality;

            // Here the smallest level is 1.3 times the track height, whereas readFrom uses the
            // track height itself.
            long minScale = 13 * Application.engine.getTrackHeight() / 10;
            long px = (4096 - minScale) / (Texture.scaleLevels - 1);
            int idw[] = new int[Texture.scaleLevels];
            int idh[] = new int[Texture.scaleLevels];

            for (int i = 0; i < Texture.scaleLevels; i++)
            {
                idw[i] = (int)(Application.engine.road.scale * (newTO.width / 4096) * (minScale + i * px) / 16777216);
                idh[i] = (int)(Application.engine.road.scale * (newTO.height / 4096) * (minScale + i * px) / 16777216);
            }

            newTO.sprite = RaceTrack.getImageLoader().loadTexture(path, 0, 1, idw, idh);
        }

        return newTO;
    }
}
