/*
 * Draws the in-race overlay from static state only. loadImages, with ImageAtlas already loaded for
 * the hud paths, and measureTimeWidth must run before paint, because paint uses timeImage, the
 * textures and timeWidth. resetRound clears the per-round values. loadRoundTimes copies the first
 * rider's time and boost progress from the engine, and paint draws the timer, the round label, a
 * one-second minus flash, and the lane and boost gauge while rider 0 has race state 1.
 * drawCountdown maps the countdown value set by setCountdown to the pre-start text.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Hud
{
	/** Variables for hud drawing */
	
	/** Course timer countdown. */
	private static int countdown = 0;
	
	/** Timer image. */
	private static Image timeImage = null;
	
	/** Lap time. */
	private static long roundTime = 0;
    
        
    /**
     * Shown for one second after startFlash.
     */
    private static Texture minusIcon = null;
    
    /**
     * Pixel width of the sample " 00:00:00 "; the timer digits start this far left of the right
     * screen edge.
     */
    private static int timeWidth = 0;
    
    /**
     * Holds the time at which the flash started, not when it ends; 0 means no flash is running.
     */
    private static long flashUntil = 0;
    
    
    /** Textures for drawing */
    private static Texture[] sideIcons = null;
    /**
     * When this is null, paint draws the text "BOOST" in its place.
     */
    private static Texture boostIcon = null;
    
    /** Hint lines. */
    public static Vector startHints = new Vector();
    /**
     * Wrapped boost hint lines, shown while the full gauge blinks.
     */
    private static Vector boostHints = new Vector();
    /** Boost charge value.*/
    private static long boostCharge = 0;
    
                
    private static boolean pending = false, active = false;
    
    /** Labels: Current lap / total laps. */
    private static String roundLabel = null;
    
    public static void setCountdown(int val){
        countdown = val;
    }
           
    /**
     * The label always shows the run as runIndex+1 of a fixed 2, for example "… 1 / 2".
     */
    public static void resetRound(){
        boostCharge = 0;
        roundTime = 0;
        lastTick = 0;
        flashUntil = 0;
        
        // Indicate current lap.
        roundLabel = new StringBuffer().append(Application.texts.getString("ID_ROUND_OF_COMPETITION")).append(Application.smallFont.mapText(new StringBuffer().append(" ").append(Application.engine.runIndex+1).append(" / 2").toString())).toString();
    }
    
    public static void startFlash(){
        // paint compares against this timestamp, then clears it to 0 once 1000 ms have passed.
        flashUntil = System.currentTimeMillis();
    }

    public static void loadRoundTimes()
    {
        // Race state below 2 shows the running score; from state 2 on, the rider's last score is
        // shown instead.
        if (Application.engine.getFirstRider().getRaceState() < 2)
            roundTime = Application.engine.getFirstRider().getScore();
        else	
            roundTime = Application.engine.getFirstRider().getLastScore();
        
        // Raw progress may exceed 4096; paint clamps it.
        boostCharge = Application.engine.getFirstRider().getBoostProgress();
    }

    public static void drawLines(final Graphics graphics, final Vector lines, final int x, final int y) {
        // Lines are spaced by the large font line height, even though drawText is called with font
        // index 0.
        final int lineHeight = Application.largeFont.getLineHeight();
        for (int i = 0; i < lines.size(); i++) {
            BaseScreen.drawText(graphics, (String) lines.elementAt(i), x, y + lineHeight * i, Graphics.HCENTER| Graphics.TOP, 0);                       
        }
    }
    
    private static long lastTick = 0;
    
    public static void loadHints(){
        // The hint texts split on "+" and wrap to the screen width.
        boostHints = ImageUtil.wrapText(Application.texts.getString("ID_PRESS_KEY_TO_BOOST"),"+",Application.screenWidth,0);
        startHints = ImageUtil.wrapText(Application.texts.getString("ID_PRESS_KEY_TO_START"),"+",Application.screenWidth,0);
    }
    
	/** Load textures for drawing. */
	public static void loadImages()
	{
	    try
        {
		    // Images come from ImageAtlas, so an atlas holding these paths must already be loaded;
		    // the hud_diod result is not kept.
		    ImageAtlas.getImage("/hud_diod.png");
		    timeImage = ImageAtlas.getImage("/hud_time.png");
        }
        catch (Exception e) {}        
        minusIcon = RaceTrack.getImageLoader().loadTexture("/minus_50.png",0,0,null,null);
        sideIcons = new Texture[2];
        sideIcons[0] = RaceTrack.getImageLoader().loadTexture("/Hud_left.png",0,0,null,null);
        sideIcons[1] = RaceTrack.getImageLoader().loadTexture("/Hud_right.png",0,0,null,null);
        boostIcon = RaceTrack.getImageLoader().loadTexture("/boost.png",0,0,null,null);
        loadHints();
	}
	public static void measureTimeWidth(){
	    // The fixed-width sample matches formatTime's "mm:ss:hh" layout, so the timer position
	    // does not jitter as digits change.
	    timeWidth = BaseScreen.measureText(Application.smallFont.mapText(" 00:00:00 "),0);
	}
	
	/** Draw hud.<br>
	<br>
	 * Draw race progress data (round label, round time, side indicators and boost gauge).
	<br>
	 * @param g Graphics object to draw on
	 */
	public static void paint(final Graphics g)
	{
		// Resets the clip to the full screen so a clip left by earlier drawing cannot cut off the
		// HUD.
		g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
		
		// Draw timer image
        	g.drawImage(timeImage, Application.screenWidth-timeWidth, 1, Graphics.RIGHT|Graphics.TOP);
		// Draw lap time.
		BaseScreen.drawNumber(g, roundTime, Application.screenWidth-timeWidth, timeImage.getHeight()/2, Graphics.LEFT | Graphics.TOP, 0);
        	// Draw current lap number.
	        BaseScreen.drawText(g, roundLabel, Application.screenWidth/30, timeImage.getHeight()/2, Graphics.LEFT|Graphics.TOP,0);
		
        	// Draw the minus icon for one second after startFlash()
        	g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
        	if(flashUntil > 0){
        	    // For example, a flash started 600 ms ago is still drawn; at 1000 ms or more the
        	    // flash is cleared instead of drawn.
        	    if(System.currentTimeMillis() - flashUntil < 1000){
        		g.drawImage(minusIcon.image,Application.screenWidth/30,Application.screenHeight/2,Graphics.LEFT|Graphics.TOP);
        	    }else{
        	        flashUntil = 0;
        	    }
        	}
        	
        	// The lane icons and the boost gauge appear only while rider 0 has race state 1.
        	if(Application.engine.getRider(0).getRaceState() == 1){	
        	// Draw side indicators.
        
		    if(Application.engine.getRider(0).outerLane > 0){
			    // Draw kart is right side
			    g.drawImage(sideIcons[1].image,Application.screenWidth/2,Application.screenHeight*12/20,Graphics.HCENTER | Graphics.VCENTER);	    
		    }else if(Application.engine.getRider(0).outerLane < 0){
			    // Draw kart is left side
			    g.drawImage(sideIcons[0].image,Application.screenWidth/2,Application.screenHeight*12/20,Graphics.HCENTER | Graphics.VCENTER);	    
		    }			

		        // Maximum value of boost charge.
		        if (boostCharge > 4096L) boostCharge = 4096L;
		
                // The gauge spans from height/6 to height/2; for example, a 240 px screen gives y1
                // = 40 and hl = 80.
                int y1 = Application.screenHeight / 2 - Application.screenHeight / 3;
		        int x1 = 27 * Application.screenWidth / 30, wl = Application.screenWidth / 30, hl = Application.screenHeight / 3;
		   	
	            // Boost buster frame.
		        g.setColor(0xFFFFFF);			
		        // The white frame is 2 px larger on each side than the fill area.
		        g.fillRect(x1 - 2, y1 - 2, wl + 4, hl + 4);			

		        // Border and buster
		        int nh = (int)boostCharge * hl/4096;

	            	// Draw values
	            	if ( boostCharge < 4096L && Application.engine.getRider(0).getBoostEffect() == null ){
		            // Green means still charging; yellow means the gauge is full or a boost effect
		            // is running.
		            g.setColor(0x00FF00);
		        } else{
		            g.setColor(0xFFFF00);
		        }

			    // Fills from the bottom up; for example, charge 2048 with hl 80 gives nh 40,
			    // starting at y1+40.
			    g.fillRect(x1, y1 + (hl - nh), wl, nh);
                
                	// A full gauge blinks its icon and hints, 200 ms on and 200 ms off, based on
                	// the wall clock.
                	if (boostCharge >= 4096L) {
                    //draw boost buster is ready	    	
                        if ((System.currentTimeMillis() % 400L) < 200L) {
                            if (boostIcon == null) {
                                BaseScreen.drawText(g, Application.smallFont.mapText("BOOST"), 29 * Application.screenWidth / 30, Application.screenHeight / 2 + 3, Graphics.TOP|Graphics.RIGHT, 0);
                            } else {
                                g.drawImage(boostIcon.image, Application.screenWidth, Application.screenHeight / 2 + 3, Graphics.TOP|Graphics.RIGHT);
                            }
                            // The hints are centred a quarter of the way down the screen.
                            drawLines(g, Hud.boostHints, Application.screenWidth / 2, 1 * Application.screenHeight / 4);
                        }
                    } else if ( Application.engine.getRider(0).getBoostEffect() != null) {
                        //draw boost buster is started
		        if (boostIcon == null) {
	                        // While a boost effect runs, the icon or text is drawn steadily
	                        // without blinking.
	                        BaseScreen.drawText(g, Application.smallFont.mapText("BOOST"), 29 * Application.screenWidth / 30, Application.screenHeight / 2 + 3, Graphics.TOP|Graphics.RIGHT, 0);
        	        } else {
                	        g.drawImage(boostIcon.image, Application.screenWidth, Application.screenHeight / 2 + 3, Graphics.TOP|Graphics.RIGHT);
	                }                        
	            }	
       	    	}
	}

	/** Converts time in milliseconds to string.<br>
	<br>
	 * Converts time in milliseconds to string in format: <b>{minutes}:{seconds}:{hundredths}</b>.
	<br>
	 * @param value time in milliseconds
	 * @return time in string format
	 */
	public static String formatTime (final long value)
        {
            // The shared static buffer is emptied on each call; the returned String is built fresh
            // from it.
            timeBuffer.delete(0, timeBuffer.length());
	    // For example, 83456 ms gives 83 s, so 1 minute and 23 seconds, plus 456/10 = 45
	    // hundredths, which formats as "01:23:45".
	    long seconds = value / 1000;
	    long minutes = seconds / 60;
	    seconds = seconds % 60;
	    long hundreds = (value % 1000) / 10;

	    // Each field is zero-padded to two digits; minutes of 100 or more simply get more digits.
	    if (minutes < 10) timeBuffer.append(0);
	    timeBuffer.append(minutes);
	    timeBuffer.append(":");

	    if (seconds < 10) timeBuffer.append(0);
	    timeBuffer.append(seconds);
	    timeBuffer.append(":");

	    if (hundreds < 10) timeBuffer.append(0);
	    timeBuffer.append(hundreds);

	    return timeBuffer.toString();
        }
    
    	// MiniStringBuffer for time.
        private static StringBuffer timeBuffer = new StringBuffer();

	/** Drawing countdown.<br>
	 * Drawing countdown before the starting of race
	<br>
	 * @param g Graphics object to draw on
	 */
	public static void drawCountdown(Graphics g) {
		// The checks run in order, so negative values show "3" and anything of 3 or above shows
		// "GO".
		if(countdown<=0){
			BaseScreen.drawText(g,Application.smallFont.mapText("3"),Application.screenWidth>>1,Application.screenHeight/3,Graphics.HCENTER|Graphics.TOP,0);
		}else if(countdown>=3){
			BaseScreen.drawText(g,Application.smallFont.mapText("GO"),Application.screenWidth>>1,Application.screenHeight/3,Graphics.HCENTER|Graphics.TOP,0);
		}else if(countdown==1){
			BaseScreen.drawText(g,Application.smallFont.mapText("2"),Application.screenWidth>>1,Application.screenHeight/3,Graphics.HCENTER|Graphics.TOP,0);
		}else if(countdown==2){
			BaseScreen.drawText(g,Application.smallFont.mapText("1"),Application.screenWidth>>1,Application.screenHeight/3,Graphics.HCENTER|Graphics.TOP,0);
		}
	}
}

// END OF Hud.java
