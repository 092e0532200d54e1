/*
 * Runs a full-screen canvas that draws whichever screen is active and turns key presses and
 * releases into a queue of Option events for the rest of the game to poll. The constructor stores
 * the screen size in Application and takes one Graphics object, which every draw helper reuses
 * through clipGraphics after the clip is reset. render picks the menu or the race by screenMode,
 * while the helpers draw the loading screen, tiled strips, sprites and the start gate. showNotify
 * and hideNotify resume or pause music and the paused flag, and hideNotify also saves championship
 * state or pauses a running race.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameView extends GameCanvas
{

		public boolean visible;
		/**
		 * Static, so it is shared by every instance; keyPressed and keyReleased append to it,
		 * pollKeyEvent takes from the front, and clearKeyEvents empties it.
		 */
		private static Vector keyEvents = new Vector();// key events, oldest first
		private static Vector pendingKeys = new Vector();
		/**
		 * Selects what render draws: 3 is the menu frame, 4 is the race, and any other value draws
		 * nothing.
		 */
		public int screenMode;
		/**
		 * While this is set, key releases are consumed in keyReleased instead of queued.
		 */
		private InputHandler listener;
		private Graphics graphics;
    
    public GameView()
    {
    		// Passing false keeps the keyPressed and keyReleased callbacks firing, and those feed
    		// the event queue.
    		super(false);
    		
    		visible = true;
    		screenMode = 3;
     		listener = null;
        
         // Full-screen mode is switched on before the size is read, so the stored width and height
         // cover the whole display.
         setFullScreenMode(true);
        
         Application.screenHeight = getHeight();
         Application.screenWidth = getWidth();
         graphics = getGraphics();
    }
    // the graphics, clipped to the whole screen
    public final Graphics clipGraphics() {
         // The single Graphics object keeps whatever clip the last drawing left, so each helper
         // starts again from the full screen.
         graphics.setClip(0, 0, Application.screenWidth, Application.screenHeight);
         return graphics;
    }
    // the oldest key event, or null
    public static Option pollKeyEvent() {
         // Reads and removes index 0, so events come out in the order they were queued; an empty
         // queue gives null rather than waiting.
         if (keyEvents.size() > 0) {
        Option event = (Option)keyEvents.elementAt(0);
        keyEvents.removeElementAt(0);
        return event;
         } else {
        return null;
         }
    }



    // GameCanvas notifications
    protected final void showNotify()
    {
    	visible = true;
      Application.resumeMidi();
      Application.instance.paused = false;
    }

    protected final void hideNotify()
    {
    	visible = false;
      // Championship progress is saved whenever selectedMode is 3 and a game exists, whatever
      // screen is showing.
      if (MainMenu.selectedMode == 3 && Application.getGame() != null) ChampionshipManager.saveState();
      // The race is paused only in race mode with no overlay screen open, a game present and the
      // engine's race state other than 2.
      if (screenMode == 4 && Application.sceneManager.getScreen() == null && Application.getGame() != null && Application.engine.getRaceState() != 2) ChampionshipManager.pauseRace();
      Application.pauseMidi();
      Application.instance.paused = true;
    }
    
    public final void keyReleased(int keyCode)
    {  
    		// Keys arriving before Application is ready are dropped, not queued.
    		if (!Application.ready) return;

        	if(listener != null) {
                    int key = keyCode;
                    {
                    	// With a listener set, a soft key or the fire action clears the listener
                    	// on Application.gameCanvas and the release is swallowed; releases of any
                    	// other key are ignored and also not queued. Example: releasing FIRE
                    	// clears it, releasing UP leaves it set.
                    	if (Application.keySoftRight == key || Application.keySoftLeft == key) {
                    		Application.gameCanvas.listener = null;
                    		return;
                    	}
                    	switch (Application.gameCanvas.getGameAction(key)) {
                    	case GameCanvas.FIRE:
                    		break;
                    	default:
                    		return;
                   		}
                   		Application.gameCanvas.listener = null;
                	}
            	} else {
		            // Without a listener, every release is queued with pressed set to false.
		            enqueueKey(keyCode, false);
	        	}
    }
    
    public final void keyPressed(int keyCode)
    {
    	if (!Application.ready) {
    		return;
    	}

        // Presses are queued once the application is ready, even while a listener is set.
        enqueueKey(keyCode, true);
    }
    
    
    // draws the menus or the race
    public final void render()
    {
        Graphics g = clipGraphics();
        // Any exception raised while drawing is discarded, so a failed frame stays as far as it
        // was drawn.
        try
        {
            // The size is read again each frame so Application's width and height follow the
            // canvas.
            Application.screenWidth = getWidth();
            Application.screenHeight = getHeight();
        	switch(screenMode) {
	      	case 3:
	            Application.menuFrame.render(g);
	            break;
	      	
	      	case 4:
	            Application.game.paint(g);
	            break;
	
	      	default:
	      		break;
        	}
        }
        catch(Exception ex1) { }
    }

    public final void clearListener(InputHandler keyinputlistener)
    {
    	listener = null;
    }
    // draws the loading screen
    public final void drawLoadingScreen(String s2, int i, String s)
    { 
    		Image img;
        Graphics g = clipGraphics();
        // Loads with a null name; when that returns null only the black background and the
        // optional text s are drawn.
        img = ImageUtil.loadImage(null);
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());// clear
        if(img != null)
        	    g.drawImage(img, getWidth() >> 1, getHeight() >> 1, Graphics.VCENTER | Graphics.HCENTER);
        if(s != null)
        	    BaseScreen.drawText(g, s, Application.screenWidth >> 1, Application.screenHeight - 3, Graphics.HCENTER | Graphics.BOTTOM, 0);
              
        // Pushes the off-screen buffer to the display at once, so the loading screen shows
        // immediately.
        flushGraphics();
    }

    private void enqueueKey(int keyCode, boolean pressed)
    { 
        keyEvents.addElement(new Option(this, keyCode, pressed));
    }

    public static void clearKeyEvents()
    {
        keyEvents.removeAllElements();
    }

    /**
     * Repeats img along the row at y = k from x at or below zero up to width i, shifted left by j
     * modulo the image width. Example with a 64-pixel image and j = 100: 100 % 64 = 36, so copies
     * start at -36, 28, 92 and so on while x < i.
     */
    public final void tileHorizontally(Image img, int i, int j, int k)
    {
        Graphics g = clipGraphics();
        int width = img.getWidth();
        int l;
        if((l = j % width) > 0)
            l = -l;
        // The do-while draws at least one copy even when i is zero or negative; a negative j keeps
        // its negative remainder as the start.
        do{
             g.drawImage(img, l, k, 0);
        } while ((l += width) < i);
    }
		// draws the start gate: posts, banner and chequered flag
		public final void drawStartGate(int i, int j, int k, int l)
    {
        // Every gate size scales from this value, the gate width times 4096 over 1000; each part
        // is ratio * width / 4096, floored to at least 1. Example: a 200-pixel gate gives width
        // 819, posts 7 wide, edge 1, stripes 1, banner inset 6 and thickness 5, lower banner 47
        // below j, flag cells 10.
        long width = 4096 * (k - i) / 1000;
        	Graphics g = clipGraphics();
        	int edge;
        	if ((edge = (int)(3L * width / 4096L)) < 1) {
        			edge = 1;
        	}
        	g.setColor(0);                      // left post
        	int bar;
        	if ((bar = (int)(38L * width / 4096L)) < 1) {
            bar = 1;
        	}
        	g.fillRect(i, j, bar, l - j);
       	  
        	g.setColor(0xd1d1d1);
        	int stripe;
        	if ((stripe = (int)(7L * width / 4096L)) < 1) {
            	stripe = 1;
        	}
        	g.fillRect(i + edge, j, stripe, l - j);
        	
        	g.setColor(0x9a9a9a);
        	int shade;
       		if ((shade = (int)(7L * width / 4096L)) < 1) {
            	shade = 1;
        	}
        	g.fillRect(i + edge + stripe, j, shade, l - j);
        	
            g.setColor(0x3c3c3c);
            g.fillRect(i + edge + stripe + shade, j, shade, l - j);
            
            g.setColor(0x212121);
            g.fillRect(i + edge + stripe + shade * 2, j, shade, l - j);
        	
        	
        	g.setColor(0);                      // right post
        	if ((bar = (int)(38L * width / 4096L)) < 1) {
            	bar = 1;
        	}
        	// The right post mirrors the left by starting bar pixels left of k, then drawing the
        	// same black, light and shaded stripes.
        	int right = k - bar;
        	g.fillRect(right, j, bar, l - j);
          
        	g.setColor(0xd1d1d1);
        	if ((stripe = (int)(7L * width / 4096L)) < 1) {
            	stripe = 1;
        	}
        	g.fillRect(right + edge, j, stripe, l - j);
        	
        	g.setColor(0x9a9a9a);
        	if ((shade = (int)(7L * width / 4096L)) < 1) {
            	shade = 1;
        	}
        	g.fillRect(right + edge + stripe, j, shade, l - j);
          
        	g.setColor(0x3c3c3c);
        	g.fillRect(right + edge + stripe + shade, j, shade, l - j);
        	
        	g.setColor(0x212121);
        	g.fillRect(right + edge + stripe + shade * 2, j, shade, l - j);
        
        
        	// Two banners span between the posts, inset on each side: one just below the top edge
        	// and one 237/4096 of width below j.
        	int top = j + edge;
        	g.setColor(0);
        	int inset;
        	if ((inset = (int)(35L * width / 4096L)) < 1) {
            	inset = 1;
        	}
        	int thick;
        	if ((thick = (int)(28L * width / 4096L)) < 1) {
            	thick = 1;
        	}
        	g.fillRect(i + inset, top, k - i - inset * 2, thick);
        
        	g.setColor(0xd1d1d1);
        	if ((stripe = (int)(7L * width / 4096L)) < 1) {
            	stripe = 1;
        	}
        	g.fillRect(i + inset, top + stripe, k - i - inset * 2, stripe);
        
        	g.setColor(0x9a9a9a);
        	g.fillRect(i + inset, top + stripe * 2, k - i - inset * 2, stripe);
        
       		int bottom = j + (int)(237L * width / 4096L);
        	g.setColor(0);
        	if ((inset = (int)(35L * width / 4096L)) < 1) {
            	inset = 1;
        	}
        	if ((thick = (int)(28L * width / 4096L)) < 1) {
            	thick = 1;
        	}
        	g.fillRect(i + inset, bottom, k - i - inset * 2, thick);
        
        	g.setColor(0xd1d1d1);
        	if ((stripe = (int)(7L * width / 4096L)) < 1) {
            	stripe = 1;
        	}
       	 g.fillRect(i + inset, bottom + stripe, k - i - inset * 2, stripe);
        
        	g.setColor(0x9a9a9a);
        	g.fillRect(i + inset, bottom + stripe * 2, k - i - inset * 2, stripe);
        
        	// The flag panel sits between two framed uprights at 205 and 788 parts of width from i
        	// and is filled dark grey.
        	int left = i + (int)(205L * width / 4096L);
        	g.setColor(0);
        	g.fillRect(left, j + edge, stripe, bottom + stripe - (j + edge));
        
        	g.setColor(0xd1d1d1);
        	g.fillRect(left + stripe, j + edge + stripe, stripe, bottom + stripe - (j + edge) - stripe);
        
        	int flagRight = i + (int)(788L * width / 4096L);
        	g.setColor(0);
        	g.fillRect(flagRight, j + edge, stripe, bottom + stripe - (j + edge));
        
        	g.setColor(0xd1d1d1);
        	g.fillRect(flagRight - stripe, j + edge + stripe, stripe, bottom + stripe - (j + edge) - stripe);
        	
        	g.setColor(0x3c3c3c);
        	g.fillRect(left + stripe * 2, j + edge + stripe * 2, flagRight - left - stripe * 3, bottom - (j + edge + stripe * 2));
        	
        	int cellStep = (int)(55L * width) / 4096;
        	int cell = (int)(55L * width / 4096L);
        	int startX = i + (int)(205L * width / 4096L) + stripe * 5;
        	int startY = j + edge + stripe * 3;
        	g.setColor(0xffffff);
        // Draws only the white cells of a 10-column, 4-row chequer: even columns take rows 0 and
        // 2, odd columns rows 1 and 3, and the dark fill shows between them.
        for(int n = 0; n < 5; n++) {
             int x = startX + n * 2 * cellStep;
             g.fillRect(x, startY, cell, cell);                 // chequered flag
             g.fillRect(x, startY + cellStep * 2, cell, cell);  
             x = startX + (n * 2 * cellStep + cellStep);
             g.fillRect(x, startY + cell, cell, cell);
             g.fillRect(x, startY + cellStep * 3, cell, cell);
        }
   }

	 public final void drawImage(Image img, int i, int j)
	 {
	     clipGraphics().drawImage(img, i, j, 0);
	 }

	 public final void drawSprite(Image img, int i, int j, int k)
	 {
	     Graphics g = clipGraphics();
	     i -= img.getWidth() / 2;
	     j -= img.getHeight();
	     // Anchors the image at its bottom centre, so (i, j) is the point under the middle of the
	     // sprite; k is the drawRegion transform.
	     g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), k, i, j, 0);
	 }
}
