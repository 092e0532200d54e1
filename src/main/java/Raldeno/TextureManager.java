/*
 * Caches textures by name so that each asset is loaded once. A failed load is not cached and
 * returns null, so the next request for that name tries again.
 */
package Raldeno;

import java.util.Vector;

public final class TextureManager {

    private Vector textures = new Vector(3, 2);

    public final Texture loadTexture(String name, int pixelMode, int scaleMode, int[] scaleWidths, int[] scaleHeights) {
        System.out.println("TextureManager Find: " + name);
        Texture tex = findTexture(name);
        if (tex != null) return tex;
        ImageAtlas.getImage(name);
        tex = new Texture();
        tex.name = name;
        boolean loaded = false;
        try {
            // Passes pixel mode 0, so the texture keeps the plain Image unless scaleMode is
            // positive.
            int result = tex.load(name, 0, scaleMode, scaleWidths, scaleHeights);
            loaded = (result != 0);
        } catch (Exception e) { }
        if (loaded) {
            textures.addElement(tex);
            System.out.println("TextureManager Add: " + name);
            return tex;
        }
        return null;
        
    }

    /**
     * Linear search by name that returns the first match, or null if none matches.
     */
    private Texture findTexture(String name) {
        int size = textures.size();
        for (int i = 0; i < size; i++) {
            if (((Texture) textures.elementAt(i)).name.equals(name)) {
                return (Texture) textures.elementAt(i);
            }
        }
        return null;
    }
}
