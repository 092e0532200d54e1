/*
 * Perspective tables for the road view. buildDistances gives each screen row a fixed-point depth
 * (4096 = 1.0) that grows toward the horizon. buildPositions converts those depths into per-row
 * scale factors relative to row 0. locate then projects a TrackObject into a screen box using
 * those tables. The calls must run in that order, because each reads the array built by the one
 * before.
 */
package Raldeno;

final class TrackGeometry
{
    public int viewWidth = 240;
    public int viewHeight = 320;
    private int cursorOffset = 0;
    public int horizonRow = 105;
    public int cameraDistance = 150;
    public int segmentCount = 100;
    /**
     * 4096 stands for a scale of 1.0.
     */
    public long scale = 4096;
    private long minStep = 4096;
    private long maxStep = 4096;
    protected long[] distances = null;
    public long[] positions = null;
    public int[] indices = null;
    protected long totalLength;
    private Particle startNode = null;
    
    
    
    public final void setStartNode(Particle node)
    {
        startNode = node;
    }
    
    
    public final Particle getStartNode()
    {
        return startNode;
    }
    
    
    public final void buildDistances()
    {
        // Rows must stay below horizon, or the divisor below reaches zero or turns negative; 100
        // segments against a horizon of 105 leave a smallest divisor of 6.
        int horizon = cursorOffset + horizonRow;

        distances = new long[segmentCount];
        for (int step = cursorOffset; step < segmentCount; step++)
        {
            int row = step - cursorOffset;
            // Depth is row * cameraDistance / (horizon - row) in fixed point, e.g. row 35 with
            // distance 150 and horizon 105 gives 5250 * 4096 / 70 = 307200, i.e. 75.0.
            distances[step - cursorOffset] = (row * cameraDistance << 12) / (horizon - row);
        }

        totalLength = distances[segmentCount - 1];
    }
    
    
    public final void buildPositions()
    {
        positions = new long[segmentCount];
        // Row 0 has depth 0, so this is 150 * 409600 / 150 = 409600, and firstLinePos becomes 100.
        long linePos = projectScale(409600, distances[0]);
        long firstLinePos = linePos / 4096;
        for (int i = 0; i < positions.length; i++)
        {
            linePos = projectScale(409600, distances[i]);
            // Dividing by the row-0 value makes row 0 equal 4096; at depth 75.0, 61440000 / 225 =
            // 273066 and dividing by 100 gives 2730, about 150/225 of full size.
            linePos /= firstLinePos;
            positions[i] = linePos;
        }
    }
    
    
    public final long projectScale(long scale, long distance)
    {
        // Computes scale * cameraDistance / (cameraDistance + distance / 4096), with the depth
        // converted from fixed point before dividing.
        long distMult = (long)cameraDistance * scale;
        long positionFixed = ((long)cameraDistance << 12) + distance;
        return distMult / (positionFixed / 4096);
    }
    
    
    public final int locate(TrackObject item, int[] box)
    {
        // Inverts the depth formula to get the object's row, e.g. viewY 307200 gives 105 * 307200
        // / 921600 = 35.
        box[3] = (int)((cursorOffset + horizonRow) * 4096 * item.viewY / (4096 * cameraDistance + item.viewY) / 4096);

        // Rows at or beyond the table mean the object is not drawn; box is then only partly
        // written.
        if (box[3] >= segmentCount)
            return 0;

        // Scale factor at that row, 4096 meaning full size.
        long linePos = positions[box[3]];
        // Half the scaled width, so the box can extend that far to each side of the centre.
        long neww = linePos / 2;
        neww *= item.width;
        neww /= 4096;
        long newh = linePos * item.height;
        newh /= 4096;
        long newLatScale = linePos * item.elevation;
        newLatScale /= 4096;
        neww *= scale;
        newh *= scale;
        long newwR = neww / 4096;
        long newhR = newh / 4096;
        // box[3] is the object's row and box[1] that row plus its scaled height; both then shift
        // by the scaled elevation.
        box[1] = box[3] + (int)(newhR / 4096);
        box[1] = (int)((long)box[1] + newLatScale / 4096);
        box[3] = (int)((long)box[3] + newLatScale / 4096);
        // The horizontal centre comes from projecting viewX at depth viewY.
        long smallTscale = projectScale(item.viewX, item.viewY);
        long sw = smallTscale * scale;
        long swR = sw / 4096;
        swR /= 4096;
        int centerH = (int)swR;
        // Left and right edges lie half a scaled width either side of the centre.
        box[0] = centerH - (int)newwR / 4096;
        box[2] = centerH + (int)newwR / 4096;
        return 1;
    }


    TrackGeometry()
    {
    }
}
