/*
 * Holds no state; its constructor creates a Vector (capacity 3, increment 2) that is kept only in
 * a local variable.
 */
package Raldeno;

import java.util.Vector;

public final class VectorHolder {

    public VectorHolder() {
        Vector v = new Vector(3, 2);
    }
}
