/*
 * Holds only a private Vector, which the constructor creates empty.
 */
package Raldeno;

import java.util.Vector;

final class ItemList {

    private Vector items;
    
    public ItemList ()
    {
        this.items = null;
        
        this.items = new Vector ();    
    }
}
