package Raldeno;

/** Fixed-point maths: 4096 is 1.0, angles are degrees x 4096. */
public final class MathUtil
{
    public static long[] sinTable = new long[360];
    public static long[] cosTable = new long[360];

    public static void init()
    {
        for (int d = 0; d < 360; d++)
        {
            sinTable[d] = (long)Math.floor(Math.sin(Math.toRadians(d)) * 4096.0 + 0.5);
            cosTable[d] = (long)Math.floor(Math.cos(Math.toRadians(d)) * 4096.0 + 0.5);
        }
    }

    public static long abs(long v)
    {
        return v < 0L ? -v : v;
    }

    /** Square root of a fixed-point value, in fixed point. */
    public static long sqrt(long v)
    {
        if (v <= 0L) return 0L;
        long n = v << 12;
        long r = (long)Math.sqrt((double)n);
        while (r * r > n) r--;
        while ((r + 1) * (r + 1) <= n) r++;
        return r;
    }

    /** Angle in [-90, 90] degrees (x 4096) whose sine is v (fixed point). */
    public static long arcSine(long v)
    {
        long a = abs(v);
        if (a >= 4096L) return v < 0L ? -368640L : 368640L;
        int d = 0;
        while (d < 89 && sinTable[d + 1] <= a) d++;
        long angle = d * 4096L + (a - sinTable[d]) * 4096L / (sinTable[d + 1] - sinTable[d]);
        return v < 0L ? -angle : angle;
    }

    /** Angle in [0, 180] degrees (x 4096) whose cosine is v (fixed point). */
    public static long acos(long v)
    {
        return 368640L - arcSine(v);
    }
}
