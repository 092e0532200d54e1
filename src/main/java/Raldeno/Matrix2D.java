/*
 * Builds and applies a 2×2 fixed-point matrix, with 4096 standing for 1, that turns a given
 * direction onto the positive y axis.
 */
package Raldeno;

final class Matrix2D {

    private static Vector2D scratchVector = new Vector2D();
    private long m00;
    private long m01;
    private long m10;
    private long m11;

    // Performs a fixed-point 2D vector-matrix multiplication.
    public final void transformPoint(Vector2D src, Vector2D dst) {
        dst.x = (src.x * m00 + src.y * m10) / 4096L;
        dst.y = (src.x * m01 + src.y * m11) / 4096L;
    }

    // Fills the matrix from the normalized direction of the given vector.
    public static void computeInverse(Vector2D v, Matrix2D m) {
        scratchVector.x = v.x;
        scratchVector.y = v.y;
        scratchVector.normalize();
        if (scratchVector.x == 0) {
            // With x zero, 16777216 is 4096 × 4096 and the diagonal's sign follows y, so the
            // direction still maps to positive y.
            m.m00 = 16777216L / scratchVector.y;
            m.m10 = 0L;
            m.m01 = 0L;
            m.m11 = 16777216L / scratchVector.y;
            return;
        }

        // With these entries, a vector along (x, y) transforms to x = 0 and a positive y.
        long len = (scratchVector.x * scratchVector.x + scratchVector.y * scratchVector.y) / 4096L;
        m.m00 = (4096L * scratchVector.y) / len;
        m.m10 = (4096L * -scratchVector.x) / len;
        m.m01 = (4096L * scratchVector.x) / len;
        m.m11 = (4096L * scratchVector.y) / len;
    }
}
