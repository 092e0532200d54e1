/*
 * Holds one track segment read from a level stream: its type, length, turn and step count, plus
 * its TrackObjects. read takes, in order, byte fields for type, length in tens, turn, steps and
 * object count, then that many TrackObjects. addSorted keeps the list ordered by trackDistance
 * when objects are added later.
 */
package Raldeno;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class Course
{
    /**
     * Assigned in the static block rather than declared final, so they are not compile-time
     * constants and cannot serve as switch labels.
     */
    public static int STRAIGHT;
    public static int ARC;
    public static int CLOSING_CURVE;
    
    static 
    {
        Course.STRAIGHT = 0;
        Course.ARC = 1;
        Course.CLOSING_CURVE = 2;
    }
    
    private Vector items;
    public int            type;
    public int            length;
    public int            turn;
    public int            steps;
    
    public Course()
    {
        this.items = new Vector ();
    }
    
    public final void clear()
    {
        this.items.removeAllElements ();
    }
    
    public final int count()
    {
        return this.items.size ();
    }
    
    public final TrackObject get (int index)
    {
        return (TrackObject)this.items.elementAt (index);
    }
    
    public final void addSorted (TrackObject object)
    {
        int i;
        int itemCount;
        TrackObject listObject;
        
        itemCount = this.items.size ();
        
        // The new object goes before the first object with a strictly greater distance, so it
        // lands after any objects with an equal distance.
        for (i = 0; i < itemCount; i++)
        {
            listObject = this.get (i);
            if (listObject.trackDistance > object.trackDistance) 
            {
                this.items.insertElementAt (object, i);
                return;
            }
        }
        
        this.items.addElement (object);
    }
    
    public final void read (DataInputStream stream) throws IOException
    {
        TrackObject object;
        int i;
        int objCount;
        
        this.type = stream.readByte ();
        // Read as a signed byte and multiplied by ten: 12 gives 120, and bytes over 127 give
        // negative lengths.
        this.length = 10 * stream.readByte ();
        this.turn = stream.readByte ();
        
        // On levels 8 to 14 the turn sign is flipped, so a turn of 5 becomes -5. The engine's
        // levelIndex must be set before read runs.
        if ((Application.engine.levelIndex >= 8) && (Application.engine.levelIndex <= 14))
        {
            this.turn = -this.turn;
        }
        
        this.steps = stream.readByte ();
        
        // A signed byte, so counts above 127 read as negative and no objects are read.
        objCount = stream.readByte ();
        if (objCount > 0) 
        {
            for (i = 0; i < objCount; i++)
            {
                object = new TrackObject ();
                object.readFrom (stream);
                this.items.addElement (object);
            }
        }
    }
}
