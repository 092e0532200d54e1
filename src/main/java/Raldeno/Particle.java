package Raldeno;

/** A node of the track's centre line; the list runs from a node to its prev (forwards). */
final class Particle
{
    public long posX;
    public long posY;
    public long posZ;
    public long velX;
    public long scale;
    public long startTime;
    public long endTime;
    public Particle prev;
    public Particle next;
    public Course shape;
}
