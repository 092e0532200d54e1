/*
 * Draws soft-key icons at the screen edges, choosing the position by orientation. In portrait the
 * left-key icon is anchored bottom-left (36 = BOTTOM|LEFT) and the right-key icon bottom-right (40
 * = BOTTOM|RIGHT). In landscape both sit on the right edge: the left-key icon at the bottom and
 * the right-key icon at the top (24 = TOP|RIGHT), inset by borderSize.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenEdgeImages {
    public static boolean isLandscape() {
        // A square screen counts as portrait.
        return Application.screenWidth > Application.screenHeight;
    }

    public static void drawCornerImages(Graphics graphics, Image leftImage, Image rightImage) {
        graphics.setClip(0, 0, Application.screenWidth, Application.screenHeight);
        if (leftImage != null) {
            if (!isLandscape()) {
                graphics.drawImage(leftImage, FontConfig.borderSize, Application.screenHeight, 36);
            } else {
                graphics.drawImage(leftImage, Application.screenWidth - FontConfig.borderSize, Application.screenHeight, 40);
            }
        }

        if (rightImage != null) {
            if (!isLandscape()) {
                graphics.drawImage(rightImage, Application.screenWidth - FontConfig.borderSize, Application.screenHeight, 40);
            } else {
                graphics.drawImage(rightImage, Application.screenWidth - FontConfig.borderSize, 0, 24);
            }
        }

    }

    public static void drawEdgeImage(Graphics graphics, Image image, boolean flag) {
        graphics.setClip(0, 0, Application.screenWidth, Application.screenHeight);
        if (image != null) {
            if (!isLandscape()) {
                graphics.drawImage(image, Application.screenWidth - FontConfig.borderSize, Application.screenHeight, 40);
            } else {
                // In landscape the icon is pushed down by panelWidth when the flag is set,
                // otherwise by buttonHeight.
                graphics.drawImage(image, Application.screenWidth - FontConfig.borderSize, 0 + (flag ? FontConfig.panelWidth : FontConfig.buttonHeight), 24);
            }
        }
    }
}
