/*
 * Plain mutable record of a rectangle, plus an optional source name and image.
 */
package Raldeno;

import javax.microedition.lcdui.Image;

final class Slot {

    public int x;
    public int y;
    public int width;
    public int height;
    public String source = null;
    public Image image   = null;
}
