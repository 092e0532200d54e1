/*
 * Shows the career hub between the championship menu and each race. It draws the country and race
 * type of the next round, both derived from ChampionshipManager.roundsPlayed, and a two-option bar
 * for "next race" and "ranking" along the bottom. Left or right switches the option, and fire or
 * the right soft key acts on it. Acting starts a game, opens a ResultsScreen that returns to this
 * instance, or, once the championship is finished, clears the results and saved state and shows
 * the end hint. Back saves the state when a game exists and returns to ChampionshipMenu.
 */
package Raldeno;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class CareerScreen extends BaseScreen
{
	/** Scroll display offset. */
	private int[] waveOffsets = { 0,1,2,3,4,3,2,1 };
	
	/** Selected option. */
	private int selectedOption = 0;
	
	/** Track icons. */
	private Texture[] icons=null;
	
	/** Label keys of the two options. */
	private String[] labelKeys={"ID_CAREER_NEXT_RACE","ID_CAREER_RANKING"};

	/** Defaut CareerScreen constructor. */
	
	public CareerScreen(){
	    // The order giant, slalom, downhill must match the RACE_TYPE_* keys chosen by displayType
	    // in paintContent.
	    icons = new Texture[3];
	    
	    icons[0] = RaceTrack.getImageLoader().loadTexture("/giant_ico.png",0,0,null,null);
	    icons[1] = RaceTrack.getImageLoader().loadTexture("/slalom_ico.png",0,0,null,null);
	    icons[2] = RaceTrack.getImageLoader().loadTexture("/downhill_ico.png",0,0,null,null);
	    
	    setSoftKeyIcons(GameImages.sbOk,GameImages.sbBack);
	    
	    setBanner(new InfoBanner(Application.texts.getString("ID_CAREER_SCREEN_HEADER")));
	}
	
	public final void onEnter(){
		
	}
	
	/** Updates screen contents.<br>
	<br>
	 * Updates screen contents. Increases animation time offset.
	<br>
	 * @param delta elapsed time in milliseconds
	 */
	public final void advance(long delta)
	{
		// The inherited time counter only grows here; paintContent turns it into the arrow wobble
		// frame.
		time+=delta;
	}
	
	/** Draws arrows and menu text.<br>
	<br>
	 * Draws arrows and menu text.
	<br>
	 * @param canvasGraphics Graphics object to draw on
	 */
	
	public final void paintContent(Graphics canvasGraphics)
	{
	     // Bottom edge of the option bar, 18 px plus the whiteSquare height above the screen
	     // bottom; every bar piece is bottom-anchored to it.
	     int y = Application.screenHeight - 18 - GameImages.whiteSquare.getHeight();
	     int middle = Application.screenWidth / 2;
	     int thirdPoint  = Application.screenWidth / 3;
	     
	     canvasGraphics.drawImage(GameImages.smallMenuIcons[2],0,y,Graphics.LEFT | Graphics.BOTTOM);
	     canvasGraphics.drawImage(GameImages.smallMenuIcons[3],Application.screenWidth,y,Graphics.RIGHT | Graphics.BOTTOM);
	     
	     // Tiles piece 5 one pixel apart from the end of the left cap to the middle, and the next
	     // loop continues to the start of the right cap, so the bar has no gaps.
	     for(int a=GameImages.smallMenuIcons[2].getWidth();a<middle;a++){
	         canvasGraphics.drawImage(GameImages.smallMenuIcons[5],a,y,Graphics.LEFT | Graphics.BOTTOM);
	     }
	     
	     for(int a=middle;a<=Application.screenWidth - GameImages.smallMenuIcons[3].getWidth();a++){
	         canvasGraphics.drawImage(GameImages.smallMenuIcons[5],a,y,Graphics.LEFT | Graphics.BOTTOM);
	     }
	     
	     // Screens wider than 128 px highlight only a section around the selected label; narrower
	     // screens run the highlight to the screen edge.
	     if(Application.screenWidth > 128){
				if(this.selectedOption == 0){
				 canvasGraphics.drawImage(GameImages.smallMenuIcons[1],middle,y,Graphics.RIGHT | Graphics.BOTTOM);
 	         
 	        		 // For a 176 px screen, middle is 88 and thirdPoint is 58, so the tiles start
 	        		 // at x = 29 and stop where the piece 1 end piece, right-anchored at the
 	        		 // middle, begins.
 	        		 for(int a=thirdPoint/2;a<=middle - GameImages.smallMenuIcons[1].getWidth();a+=GameImages.smallMenuIcons[4].getWidth()){
 	         			canvasGraphics.drawImage(GameImages.smallMenuIcons[4],a,y,Graphics.LEFT | Graphics.BOTTOM);
 	     			 }
	         
		         }else{
 	         canvasGraphics.drawImage(GameImages.smallMenuIcons[0],middle,y,Graphics.LEFT | Graphics.BOTTOM);
 	         
 	        
 	         // Mirrors the left case; on a 176 px screen the tiles stop at 5*(58/2) = 145, close
 	         // to the 147 that would be the exact mirror of the left start.
 	         for(int a=middle + GameImages.smallMenuIcons[0].getWidth();a<=5*(thirdPoint/2);a+=GameImages.smallMenuIcons[4].getWidth()){
 	         	canvasGraphics.drawImage(GameImages.smallMenuIcons[4],a,y,Graphics.LEFT | Graphics.BOTTOM);
 	     	 }
     	 }
 	}else{
 	     if(this.selectedOption == 0){
 	     	 canvasGraphics.drawImage(GameImages.smallMenuIcons[1],middle,y,Graphics.RIGHT | Graphics.BOTTOM);
 	     	 
 	     	 for(int a=0;a<=middle - GameImages.smallMenuIcons[1].getWidth();a+=GameImages.smallMenuIcons[4].getWidth()){
 	         	canvasGraphics.drawImage(GameImages.smallMenuIcons[4],a,y,Graphics.LEFT | Graphics.BOTTOM);
 	     	 }
 	     }else{
 	         canvasGraphics.drawImage(GameImages.smallMenuIcons[0],middle,y,Graphics.LEFT | Graphics.BOTTOM);
 	     	 
 	     	 for(int a=middle + GameImages.smallMenuIcons[0].getWidth();a<=Application.screenWidth;a+=GameImages.smallMenuIcons[4].getWidth()){
 	         	canvasGraphics.drawImage(GameImages.smallMenuIcons[4],a,y,Graphics.LEFT | Graphics.BOTTOM);
 	     	 }
 	     }
    }
				
			// One wobble step every 4096/6 ≈ 683 ms of time; for example time 1400 gives 8400/4096
			// = 2, so the offset is 2.
			final int i = waveOffsets[(int)(time * 6) / 4096 % waveOffsets.length];
			canvasGraphics.drawImage(GameImages.scrollArrows[0],i,y,Graphics.LEFT | Graphics.BOTTOM);
			// The right arrow is inset by the same amount, so both arrows move symmetrically.
			canvasGraphics.drawImage(GameImages.scrollArrows[1],Application.screenWidth - i,y,Graphics.RIGHT | Graphics.BOTTOM);
			
			// Moves y from the bar bottom to half the icon height above it, so the labels are
			// vertically centred on the bar.
			y = y - (GameImages.smallMenuIcons[0].getHeight()>>1);
						
			if(Application.screenWidth > 128){			
				// The labels sit at the thirds of the width, inside the highlight sections drawn
				// above; narrow screens use the quarters instead.
				drawText(canvasGraphics, Application.texts.getString(labelKeys[0]),Application.screenWidth/3,y,Graphics.HCENTER|Graphics.VCENTER,2);
				drawText(canvasGraphics, Application.texts.getString(labelKeys[1]),Application.screenWidth*2/3,y,Graphics.HCENTER|Graphics.VCENTER,2);
      	  } else {
         	drawText(canvasGraphics, Application.texts.getString(labelKeys[0]),Application.screenWidth/4,y,Graphics.HCENTER|Graphics.VCENTER,2);
	        drawText(canvasGraphics, Application.texts.getString(labelKeys[1]),Application.screenWidth*3/4,y,Graphics.HCENTER|Graphics.VCENTER,2);
                }
	    String trackName;
		// Each circuit holds three rounds, one per race type; for example roundsPlayed 7 gives
		// circuit 2 with type 1 (slalom).
		int displayCircuit = ChampionshipManager.roundsPlayed / 3;
		int displayType  = ChampionshipManager.roundsPlayed % 3;
		
		int x = Application.screenWidth / 2;
	
	    
	    // The icon's vertical centre is fixed 87 px above the screen bottom, independent of the
	    // bar height.
	    y = Application.screenHeight - 18 - 69;
	    
	    trackName = Application.texts.getString("ID_TRACK_COUNTRY_" + displayCircuit);	
	    
        // The country name is bottom-anchored half the icon height plus a quarter line above the
        // icon centre, so it clears the icon.
        drawText(canvasGraphics, trackName, x, y - (icons[displayType].image.getHeight() / 2) - Application.smallFont.getLineHeight() / 4, Graphics.HCENTER | Graphics.BOTTOM, 0);                       
        
        canvasGraphics.drawImage(icons[displayType].image,x,y,Graphics.VCENTER | Graphics.HCENTER);
		    	
	    // trackName is reused to hold the race type name shown under the icon.
	    if(displayType == 0){
	        trackName = Application.texts.getString("RACE_TYPE_GIANT");
	    }else if(displayType == 1){
	       trackName = Application.texts.getString("RACE_TYPE_SLALOM");
	    }else if(displayType == 2){
	        trackName = Application.texts.getString("RACE_TYPE_DOWNHILL");
	    }
	    
	    drawText(canvasGraphics, trackName, x, y + (icons[displayType].image.getHeight() / 2) + Application.smallFont.getLineHeight() / 4, Graphics.HCENTER | Graphics.TOP, 0);        
	}
	
	/** Called when key is released.<br>
	<br>
	 * Called when key is released.
	<br>
	 * @param keyCode released key's code
	 */
	protected final void onKeyRelease( int keyCode )
	{
	}
	
	/** Called when key is pressed.<br>
	<br>
	 * Called when key is pressed. Left and right toggle the selected option, fire confirms it.
	<br>
	 * @param keyCode pressed key's code
	 */
	protected final void onKeyPress(int keyCode)
	{
		int i;
 		// Only two options exist, so left and right both toggle; any other game action is ignored.
 		switch(i=canvas.getGameAction(keyCode))
 		{
 		case Canvas.RIGHT:
 			selectedOption = 1 - selectedOption;
 			break;
               case Canvas.LEFT:
                        selectedOption = 1 - selectedOption;
                        break;
              case Canvas.FIRE:
                    // Fire behaves exactly like the right soft key.
                    onSelect();
                    break;
 		}
	}

	//left key
	protected final void onBack()
	{
		// State is saved only while a game object exists, before leaving for the championship
		// menu.
		if(Application.getGame()!=null)ChampionshipManager.saveState();
		Application.getSceneManager().setScreen(new ChampionshipMenu());
	}

	//right key
	protected final void onSelect()
	{
		 // The finished check comes first, so after the last round both options lead to the end
		 // hint.
		 if(ChampionshipManager.isChampionshipFinished())
		 {
			 // Results are reset and the saved state is deleted before the hint is shown, which
			 // then leads on to MainMenu.
			 ChampionshipManager.resetResults();
			 ChampionshipManager.deleteSavedState();
			 HintDialog.show(new MainMenu(), HintDialog.HINT_END_OF_CHAMPIONSHIPS, 1);              
		 } 
		 else
		 {
			 if(selectedOption == 0){
			 	// The track gets the raw round count, and the type is derived as in paintContent;
			 	// for example round 4 gives type 1.
			 	TrackSelectScreen.selectedTrack = ChampionshipManager.roundsPlayed;
			 	TrackSelectScreen.selectedType = TrackSelectScreen.selectedTrack % 3;
			 	Application.getInstance().startGame();
			 }else if(selectedOption == 1){
			 	// Passing this lets ResultsScreen.onSelect put this same instance back, keeping
			 	// selectedOption and time.
			 	Application.getSceneManager().setScreen(new ResultsScreen(this));
			 }
	    }
	}
}

// END OF CareerScreen.java
