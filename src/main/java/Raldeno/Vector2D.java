/*
 * Holds a 2D vector as longs scaled by 4096, as the divisions by 4096 and the 12-bit shifts show.
 * normalize scales the vector to unit length in that scale and returns its previous length.
 * angleOf gets an angle from the normalized y component through MathUtil.arcSine, then adjusts it
 * for negative x.
 */
package Raldeno;

public final class Vector2D
{
    public long x;
    public long y;
    
    public Vector2D ()
    {
        this.x = this.y = 0L;
    }
    
    public final long normalize ()
    {
        long x2;
        long y2;
        long sum;
        long m, n;
        
        m = this.x;
        // Each square is divided by 4096 so the sum stays in the same scale as the components.
        x2 = (m * m) / 4096L;
        
        n = this.y;
        y2 = (n * n) / 4096L;
        
        sum = x2 + y2;
        
        // A sum of 1 or less leaves the vector unchanged and returns 0.
        if (sum > 1)
        {
            sum = MathUtil.sqrt (sum);
            
            this.x <<= 12;            
            this.x /= sum;
            
            this.y <<= 12;            
            this.y /= sum;
            
            return sum;
        }
        
        return 0L;
    }
    
    public static long angleOf (Vector2D v)
    {
        long angle;
        long lengthSqrd;
        long length;
        long val;
        
        // Zero and near-zero vectors return -12288000 instead of an angle, and callers must test
        // for that value.
        if ((v.x == 0L) && (v.y == 0L)) return -12288000L;
        
        lengthSqrd = ((v.x * v.x) + (v.y * v.y)) / 4096L;
        if (lengthSqrd <= 1L) return -12288000L;
        
        length = MathUtil.sqrt (lengthSqrd);
        
        val = (4096L * v.x) / length;
        val   = (val * 0L)    / 4096L;
        
        val += 4096L * ((4096L * v.y) / length);
        val /= 4096L;
        
        angle = MathUtil.arcSine (val);
        
        // For negative x the angle is replaced by 737280 minus itself, and a negative result is
        // wrapped by adding 1474560. For example, -100 becomes 1474460.
        if (v.x < 0L) angle = 737280L - angle;
        
        if (angle < 0L) angle += 1474560L;
        
        return angle;
    }
}
