/*
 * Holds one loaded image in a single form chosen when it is loaded: the plain Image, a cached ARGB
 * pixel array, or a set of scaled copies.
 */
package Raldeno;

import javax.microedition.lcdui.Image;

public final class Texture {

    public String name;
    public  Image   image  = null;
    private int[]  pixelCache = null;
    public  int    width;
    public  int    height;
    public  Image[] scaledImages;
    public static int scaleLevels = 10;
    public static int quality     = 4;
    public static int padding     = 10;

    /**
     * Assigns fixed values whatever arguments are passed; after it runs, load builds two scaled
     * levels.
     */
    public static void configure(int level, int pad) {
        quality     = 4;
        padding     = 2;
        scaleLevels = 2;
    }

    public static Image scaleImage(Image source, int w, int h) {
        return ImageUtil.scaleImage(source, w, h, true);
    }

    public Texture() {
        name = new String("");
        image = null;
        scaledImages = null;
        pixelCache = null;
    }

    /**
     * Tries the image atlas first and then the resource path, swallowing exceptions from both.
     * Returns 0 when neither yields an image and 1 otherwise. Each call fills only one form, so
     * image stays null in pixel and scaled modes.
     */
    public final int load(String assetName, int pixelData, int scaled, int[] scaleWidths, int[] scaleHeights) {
        Image img = null;
        try { img = ImageAtlas.getImage(assetName); } catch (Exception e) { }
        if (img == null) {
            try { img = Image.createImage(assetName); } catch (Exception e) { }
        }
        if (img == null) return 0;
        width  = img.getWidth();
        height = img.getHeight();
        if (pixelData > 0) {
            // The pixels are read only once; a later load keeps the first array.
            if (pixelCache == null) {
                pixelCache = new int[width * height];
                img.getRGB(pixelCache, 0, width, 0, 0, width, height);
            }
        } else if (scaled > 0) {
            if (scaledImages == null) {
                scaledImages = new Image[scaleLevels];
                for (int i = 0; i < scaleLevels; i++) {
                    // Sizes below 1 are raised to 1 in the caller's own arrays, and each array
                    // must hold at least scaleLevels entries.
                    if (scaleWidths[i]  <= 0) scaleWidths[i]  = 1;
                    if (scaleHeights[i] <= 0) scaleHeights[i] = 1;
                    scaledImages[i] = ImageUtil.scaleImage(img, scaleWidths[i], scaleHeights[i], true);
                }
            }
        } else {
            image = img;
        }
        return 1;
    }
}
