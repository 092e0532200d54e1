/*
 * Loads the menu and soft-key images into public static fields that other screens read directly,
 * so loadImages must run before any of them is drawn. A field or array slot stays null when
 * ImageUtil.loadImage finds neither an atlas image nor a file of that name.
 */
package Raldeno;

import javax.microedition.lcdui.Image;

/** Images of the menus, cut from the atlases. */
public final class GameImages
{
    public static Image sbOk;
    public static Image sbBack;
    public static Image sbCancel;
    public static Image sbPause;
    public static Image scrollUpIcon;
    public static Image scrollDownIcon;
    public static Image lockIcon;
    public static Image whiteSquare;
    public static Image[] miscFrames = new Image[2];
    public static Image[] lapArrows = new Image[2];
    public static Image[] scrollArrows = new Image[2];
    public static Image[] smallMenuIcons = new Image[6];

    public static void loadImages()
    {
        sbOk = ImageUtil.loadImage("/sb_ok.png");
        sbBack = ImageUtil.loadImage("/sb_back.png");
        sbCancel = ImageUtil.loadImage("/sb_cancel.png");
        sbPause = ImageUtil.loadImage("/sb_pause.png");
        scrollUpIcon = ImageUtil.loadImage("/scroll_up.png");
        scrollDownIcon = ImageUtil.loadImage("/scroll_down.png");
        lockIcon = ImageUtil.loadImage("/lock.png");
        whiteSquare = ImageUtil.loadImage("/white_square.png");
        // The banner and lap-arrow arrays both have two slots, so one loop over 0 and 1 fills both
        // from numbered file names.
        for (int i = 0; i < 2; i++)
        {
            miscFrames[i] = ImageUtil.loadImage("/banner_" + i + ".png");
            lapArrows[i] = ImageUtil.loadImage("/lap_arrow_" + i + ".png");
        }
        scrollArrows[0] = ImageUtil.loadImage("/arrow_left.png");
        scrollArrows[1] = ImageUtil.loadImage("/arrow_right.png");
        // Bounded by the array length, so files menu_icon_0 to menu_icon_5 are read.
        for (int i = 0; i < smallMenuIcons.length; i++)
        {
            smallMenuIcons[i] = ImageUtil.loadImage("/menu_icon_" + i + ".png");
        }
        // Hud's own images load here too, and only after that is its time width measured.
        Hud.loadImages();
        Hud.measureTimeWidth();
    }
}
