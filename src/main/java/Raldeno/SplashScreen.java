/*
 * Opening prompt that asks whether to enable sound. It draws the title, a wrapped prompt and an
 * image, centred on black. Select sets Application.soundEnabled to true and back sets it to false;
 * either one then moves on to the logo screen.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends BaseScreen {
   private Image splashImage = null;
   private Vector menuLines = new Vector();

   public SplashScreen() {
      // Tries the platform loader first and falls back to ImageUtil if that throws or returns
      // null. If both fail, the image stays null and painting leaves it out.
      try {
         this.splashImage = Image.createImage("/sndTube0.png");
      } catch (Exception e) {
         // falls back to the loader below
      }

      if(this.splashImage == null) {
         this.splashImage = ImageUtil.loadImage("/sndTube0.png");
      }

      // Wraps at panelWidth as it is during construction; later paints update panelWidth but do
      // not rewrap the lines.
      this.menuLines = ImageUtil.wrapText(Application.texts.getString("SPLASH_ENABLESOUND"), "+", this.panelWidth, 0);
   }

   private static void showLogos() {
      Application.sceneManager.setScreen(new SplashScreen3());
   }

   public final void paintScreen(Graphics g) {
      this.panelWidth = Application.screenWidth = Application.gameCanvas.getWidth();
      this.panelHeight = Application.screenHeight = Application.gameCanvas.getHeight();
      g.setColor(0);
      g.fillRect(0, 0, this.panelWidth, this.panelHeight);
      // Anchor 17 is HCENTER | TOP, so the text is centred on half the width.
      drawText(g, Application.texts.getString("GAME_TITLE"), this.panelWidth >> 1, 0, 17, 0);
      int lineHeight = Application.smallFont.getLineHeight();
      // Centres the text block and image together vertically; e.g. height 320, 3 lines of 12 and a
      // 60-pixel image give top (320 - 36 - 60) / 2 = 112.
      int top = (this.panelHeight - lineHeight * this.menuLines.size() - (this.splashImage != null ? this.splashImage.getHeight() : 0)) / 2;
      int y = 0;

      for(int i = 0; i < this.menuLines.size(); ++i) {
         y = i * lineHeight + top;
         drawText(g, (String)this.menuLines.elementAt(i), this.panelWidth >> 1, y, 17, 0);
      }

      if(this.splashImage != null) {
         // Placed one line below the last text line; with no lines y stays 0, so the image is
         // drawn at lineHeight.
         g.drawImage(this.splashImage, this.panelWidth >> 1, y + lineHeight, 17);
      }

      ScreenEdgeImages.drawCornerImages(g, GameImages.sbOk, GameImages.sbCancel);
   }

   public final void paintSoftKeys(Graphics g) {
   }

   public final void paintContent(Graphics g) {
   }

   public final void onEnter() {
   }

   protected final void onSelect() {
      Application.soundEnabled = true;
      showLogos();
   }

   protected final void onBack() {
      Application.soundEnabled = false;
      showLogos();
   }

   protected final void onKeyRelease(int keyCode) {
   }

   protected final void onKeyPress(int keyCode) {
   }
}
