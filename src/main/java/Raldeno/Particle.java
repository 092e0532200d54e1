package Raldeno;

/** A node of the track's centre line; the list runs from a node to its prev (forwards). */
final class Particle
{
    public long posX;
    public long posY;
    public long distance;
    public long length;
    public long scale;
    public long viewX;
    public long viewY;
    public Particle prev;
    /**
     * Points the other way from prev: following next goes back along the track.
     */
    public Particle next;
    public Course shape;
}
