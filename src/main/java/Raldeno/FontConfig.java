/*
 * Mutable static font paths and layout numbers, public so any class can read or reassign them at
 * run time.
 */
package Raldeno;

public final class FontConfig {
   public static String smallGreyFont = "/font_small_grey.fte";
   public static String smallRedFont = "/font_small_red.fte";
   /**
    * Takes the grey path once, when the class is initialised; reassigning smallGreyFont later
    * leaves this unchanged.
    */
   public static String defaultFont = smallGreyFont;
   public static int fontSpacingX = 0;
   public static int fontSpacingY = 0;
   public static int textOffsetX = 0;
   public static int textOffsetY = 0;
   public static int lineSpacing = 3;
   public static int charSpacing = 0;
   public static int buttonWidth = 20;
   public static int buttonHeight = 24;
   public static int panelWidth = 40;
   public static int borderSize = 2;
   public static int shadowOffset = 0;
}
