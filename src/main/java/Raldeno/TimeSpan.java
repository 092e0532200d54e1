/*
 * Plain holder for a lateral offset, a distance and a pass-left flag.
 */
package Raldeno;

final class TimeSpan
{

    public long lateral;
    public long distance;
    public boolean passLeft;

    public TimeSpan()
    {
    }
}
