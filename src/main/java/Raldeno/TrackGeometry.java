package Raldeno;

final class TrackGeometry
{
    public int viewWidth = 240;
    public int viewHeight = 320;
    private int cursorOffset = 0;
    public int baseSpeed = 105;
    public int gearRatio = 150;
    public int segmentCount = 100;
    public long scale = 4096;
    private long minStep = 4096;
    private long maxStep = 4096;
    protected long[] distances = null;
    public long[] positions = null;
    public int[] indices = null;
    protected long totalLength;
    private Particle listener = null;
    
    
    
    public final void setListener(Particle cursorParticle)
    {
        listener = cursorParticle;
    }
    
    
    public final Particle getListener()
    {
        return listener;
    }
    
    
    public final void buildDistances()
    {
        int phaseExhaust = cursorOffset + baseSpeed;

        distances = new long[segmentCount];
        for (int step = cursorOffset; step < segmentCount; step++)
        {
            int currentAccumulator = step - cursorOffset;
            distances[step - cursorOffset] = (currentAccumulator * gearRatio << 12) / (phaseExhaust - currentAccumulator);
        }

        totalLength = distances[segmentCount - 1];
    }
    
    
    public final void buildPositions()
    {
        positions = new long[segmentCount];
        long linePos = projectScale(409600, distances[0]);
        long firstLinePos = linePos / 4096;
        for (int i = 0; i < positions.length; i++)
        {
            linePos = projectScale(409600, distances[i]);
            linePos /= firstLinePos;
            positions[i] = linePos;
        }
    }
    
    
    public final long projectScale(long scale, long distance)
    {
        long distMult = (long)gearRatio * scale;
        long positionFixed = ((long)gearRatio << 12) + distance;
        return distMult / (positionFixed / 4096);
    }
    
    
    public final int locate(TrackObject code, int[] lines)
    {
        lines[3] = (int)((cursorOffset + baseSpeed) * 4096 * code.distance / (4096 * gearRatio + code.distance) / 4096);

        if (lines[3] >= segmentCount)
            return 0;

        long linePos = positions[lines[3]];
        long neww = linePos / 2;
        neww *= code.width;
        neww /= 4096;
        long newh = linePos * code.height;
        newh /= 4096;
        long newLatScale = linePos * code.lapTime;
        newLatScale /= 4096;
        neww *= scale;
        newh *= scale;
        long newwR = neww / 4096;
        long newhR = newh / 4096;
        lines[1] = lines[3] + (int)(newhR / 4096);
        lines[1] = (int)((long)lines[1] + newLatScale / 4096);
        lines[3] = (int)((long)lines[3] + newLatScale / 4096);
        long smallTscale = projectScale(code.scale, code.distance);
        long sw = smallTscale * scale;
        long swR = sw / 4096;
        swR /= 4096;
        int centerH = (int)swR;
        lines[0] = centerH - (int)newwR / 4096;
        lines[2] = centerH + (int)newwR / 4096;
        return 1;
    }


    TrackGeometry()
    {
    }
}
