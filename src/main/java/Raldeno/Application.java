/*
 * Acts as the MIDlet entry point and shared hub for the game. On the first start, startApp loads
 * atlases, fonts and texts, shows the game canvas, opens the language screen or the intro, and
 * starts a thread that runs run(). That loop sleeps about 25 ms per pass and measures the real
 * time elapsed. Depending on gameCanvas.screenMode, it then advances GameFrame, the
 * ChampionshipManager, or the ScreenManager while the race is paused, and renders. Other classes
 * read most state straight from public static fields. exitGame only clears the running flag; the
 * loop thread then saves and destroys the MIDlet.
 */
package Raldeno;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class Application extends MIDlet implements Runnable
{

	/**
	 * Reset whenever the loop skips a frame, so the next measured interval does not include the
	 * time spent paused or hidden.
	 */
	private long lastFrameTime;             // last time recorded for the simulation loop
	public boolean isLoading = false;
	private boolean firstStart = true;
	public boolean paused = false;
	/**
	 * While false, playMidi stops any current tune and returns without starting a new one.
	 */
	public static boolean soundEnabled = false;
	public static String version = "";
	public static boolean ready = true;
	/**
	 * Created in initGame. finishRound, showMainMenu and CountdownScreen all use it, so none of
	 * them may run before initGame.
	 */
	public static RaceTrack engine;

	/**
	 * Set by the constructor and cleared to null once the loop thread has destroyed the MIDlet.
	 */
	public static Application instance;

	/**
	 * One shared player: playMidi always closes the previous one through stopMidi before it
	 * creates another.
	 */
	private static Player midiPlayer;

	public static Application getInstance()
	{
		return instance;
	}
	private boolean running = false;


	public static int screenWidth;
	public static int screenHeight;


	public static BitmapFont smallFont = null;
	public static BitmapFont mediumFont = null;
	public static BitmapFont largeFont = null;

	public static StringTable texts = null;

	/**
	 * Returns null until startGame has built a ChampionshipManager.
	 */
	public static ChampionshipManager	getGame() {  
		return game;
	}

	public static ChampionshipManager game;
	public static GameFrame menuFrame;
	public static GameView gameCanvas = new GameView();
	public static ScreenManager sceneManager = new ScreenManager();
	public static ProgressStore progressStore;


	public static boolean multilanguage;
	
	// Stops the game loop; the loop thread then destroys the MIDlet
	public static void exitGame(){
		instance.running = false;
	}

	/**
	 * Publishes the object through the static instance, so static helpers such as vibrate,
	 * playMidi and exitGame can reach the MIDlet.
	 */
	public Application()
	{
		instance = this;
	}

	public static ScreenManager	getSceneManager() {  
		return sceneManager;
	}

	public static int		keySoftLeft = 0, keySoftRight = 0;


	/**
	 * Name: StartLoadingGame Desc:
	 */
	public final void startGame()
	{
		gameCanvas.drawLoadingScreen(null, 0, texts.getString("ID_GAME_LOADING"));

		isLoading = false;

		// Clearing the overlay and then setting screenMode 4 makes run() drive game.update instead
		// of GameFrame.
		sceneManager.setScreen((BaseScreen)null);
		game = new ChampionshipManager(TrackSelectScreen.selectedTrack, TrackSelectScreen.selectedType);
		game.showStartScreen();
		gameCanvas.screenMode = 4;
	}

	public static void vibrate (int duration)
	{
		if (OptionsScreen.vibrationEnabled)
		{
			Display.getDisplay (instance).vibrate (duration);
		}
	}

	/**
	 * Puts the menu track back behind the screens and counts the round. Before round 30 it returns
	 * to the career screen. At 30 it ranks the player and shows a hint: rank 0 shows HINT_GOLD, 1
	 * shows 102, 2 shows 103, and any other rank shows rank + 101, so rank 5 shows 106.
	 */
	public static void finishRound ()
	{
		engine.loadLevel ("/trck1.tk", 0);
		engine.cameraY = 156;
		engine.createRiders (0);
		sceneManager.setCanvas (gameCanvas);
		gameCanvas.screenMode = 3;
		playMidi ("/skiJump.mid");

		ChampionshipManager.roundsPlayed ++;

		if (ChampionshipManager.roundsPlayed < 30){
			sceneManager.setScreen (new CareerScreen ());
		}else{
			int rank=ChampionshipManager.findPlayerRank();
			ChampionshipManager.resetResults();
			ChampionshipManager.deleteSavedState();
			if(rank==0){
				HintDialog.show(new MainMenu(), HintDialog.HINT_GOLD, 1);
			}else if(rank==1){
				HintDialog.show(new MainMenu(), 102, 1);
			}else if(rank==2){
				HintDialog.show(new MainMenu(), 103, 1);
			}else{
				HintDialog.show(new MainMenu(), rank + 101, 1);
			}
			ChampionshipManager.resetResults();
		}
	}

	public static void showMainMenu ()
	{
		engine.loadLevel ("/trck1.tk", 0);
		engine.cameraY = 156;
		engine.createRiders (0);
		MainMenu.selectedMode = 2;
		sceneManager.setCanvas (gameCanvas);
		Menu mainMenu = new MainMenu ();
		sceneManager.setScreen (mainMenu);
		mainMenu.onEnter ();
		gameCanvas.screenMode = 3;
		playMidi ("/skiJump.mid");
	}



	/**
	 * Name: ShowIntro Desc:
	 */
	public static void showIntro ()
	{
		sceneManager.setScreen(new SplashScreen());
	}

	/**
	 * Name: InitGame Desc:
	 */
	public final void initGame ()
	{
		ready = false;

		gameCanvas.screenMode = 3;

		// The generator is seeded with 0 on every start, so each session begins with the same
		// sequence.
		PseudoRandom.init ();
		PseudoRandom.setSeed (0);

		version = getStringProperty ("MIDlet-Version", "1.0.0");

		multilanguage = getBooleanProperty ("EnableMultilanguage", true);


		keySoftLeft = -21;
		keySoftRight = -22;

		getBooleanProperty ("NetScores", 	false);

		progressStore = new ProgressStore ();
		ProgressStore.resetUnlocks ();
		progressStore.loadFromStore ();

		MathUtil.init ();


		Texture.configure (4, 2);
		engine = new RaceTrack();

		int roadRows;
		int horizonRow;
		// These scale with screen height. At 320 pixels they give roadRows 80, horizonRow 82 and
		// cameraDistance 120. At 208 they give 52, 53 and 184. screenHeight must already be set by
		// startApp, or the division at cameraDistance fails.
		roadRows = (80 * screenHeight) / 320;
		horizonRow = (82 * screenHeight) / 320;

		// Keeps the horizon below the road rows. At height 100 both come out as 25, so horizonRow
		// becomes 26.
		if (horizonRow <= roadRows) horizonRow = roadRows + 1;

		int cameraDistance = 38400 / screenHeight;
		// The sixth argument scales with width: 240 pixels gives 4096 and 176 pixels gives 3003.
		engine.setupTrack(screenWidth, screenHeight, roadRows, horizonRow, cameraDistance, 0x1000 * screenWidth / 240, 21);

		engine.loadRoadTexture();
		engine.loadLevel("/trck1.tk", 0);
		engine.cameraY = 156;

		engine.createRiders(0);

		System.out.println ("OK OK OK...");

		ready = true;

		playMidi("/skiJump.mid");

		// If the canvas is hidden, the tune that was just started is paused at once.
		if (!gameCanvas.visible)pauseMidi ();
	}

	public static void showLoadingScreen()
	{
		sceneManager.setScreen(new SplashScreen2());
	}


	/**
	 * Name: StartApp Desc:
	 */
	public void startApp()
	{
		// Only the first call loads resources and starts the thread. Later calls, after pauseApp,
		// just clear the paused flag.
		if (this.firstStart)
		{
			ImageAtlas.load ("/logo.txt", "/logo.png");
			ImageAtlas.load ("/font.txt", "/font.png");
			ImageAtlas.load("/menu.txt", "/menu.png");
			ImageAtlas.load ("/trasa.txt", "/trasa.png");
			smallFont = BitmapFont.load (FontConfig.smallGreyFont);
			mediumFont = BitmapFont.load (FontConfig.smallRedFont);
			largeFont = BitmapFont.load (FontConfig.defaultFont);

			keySoftLeft = -21;
			keySoftRight = -22;

			OptionsScreen.readAppProperties ();
			OptionsScreen.readOptionsStore ();

			if (OptionsScreen.languageIndex == -1) OptionsScreen.languageIndex = 1;
			OptionsScreen.languageIndex = 0;

			texts = StringTable.load ("/gameTexts.EEE", OptionsScreen.languageIndex);

			// A missing or empty player name falls back to the localized default.
			if ((PlayerNameScreen.playerName == null) || (PlayerNameScreen.playerName.length () == 0)) PlayerNameScreen.playerName = texts.getString ("EDIT_PLAYERS_DEFAULT_PLAYER");

			GameImages.loadImages ();

			menuFrame = new GameFrame();


			sceneManager.setCanvas(gameCanvas);

			// Read after the canvas exists; initGame's track setup depends on these sizes.
			screenWidth = gameCanvas.getWidth();
			screenHeight = gameCanvas.getHeight();

			Display.getDisplay (this).setCurrent (gameCanvas);

			this.firstStart = false;

			gameCanvas.screenMode = 3;
			gameCanvas.clearListener (null);

			// With more than one language in the table, the player picks one before the intro.
			if (texts.getLanguageCount () > 1)
			{
				sceneManager.setScreen (new LanguageScreen ());
			}
			else
			{
				showIntro ();
			}

			
			// Set just before the thread starts, so the first measured interval is short.
			this.lastFrameTime = System.currentTimeMillis();
			this.running = true;
			Thread t = new Thread(this);
			t.start();
		}


		this.paused = false;


	}

	/**
	 * These helpers test single bits of the GameCanvas key-state mask, so several keys can read as
	 * down at the same time.
	 */
	public static boolean isLeftKeyDown() {
		if ((gameCanvas.getKeyStates() & GameCanvas.LEFT_PRESSED) != 0)return true;
		return false;
	}  

	public static boolean isRightKeyDown() {
		if ((gameCanvas.getKeyStates() & GameCanvas.RIGHT_PRESSED) != 0)return true;
		return false;
	}  

	public static boolean isUpKeyDown() {
		if ((gameCanvas.getKeyStates() & GameCanvas.UP_PRESSED) != 0)return true;
		return false;
	}  

	public static boolean isDownKeyDown() {
		if ((gameCanvas.getKeyStates() & GameCanvas.DOWN_PRESSED) != 0)return true;
		return false;
	}  

	/**
	 * Only the exact string "true" gives true. "TRUE" or "yes" gives false, and a missing key
	 * gives the default.
	 */
	public final boolean getBooleanProperty (String key, boolean defaultValue)
	{
		String value = readAppProperty (key);

		if (value == null) return defaultValue;

		return value.compareTo ("true") == 0;
	}

	public final int getIntProperty (String key, int defaultValue)
	{
		String value = readAppProperty (key);

		if (value == null) return defaultValue;

		// A value that is not numeric throws NumberFormatException to the caller.
		return Integer.parseInt (value);
	}

	public final String getStringProperty (String key, String defaultValue)
	{
		String value = readAppProperty (key);

		if (value == null) return defaultValue;

		return value;
	}

	/**
	 * Any exception from getAppProperty becomes null, which sends the three getters to their
	 * defaults.
	 */
	private String readAppProperty (String key)
	{
		try
		{
			return getAppProperty (key);
		}
		catch (Exception exception)
		{
			return null;
		}
	}
	public void pauseApp()
	{

		this.paused = true;
	}
	public void destroyApp(boolean unconditional)
	{
		// Options and progress are written on every destroy; progress is skipped if initGame never
		// created the store.
		OptionsScreen.saveOptions ();
		if (progressStore != null) progressStore.saveToStore ();
	}

	// game cycle thread--------------------------------------------------------
	/**
	 * Name: run Desc:
	 */
	public void run ()
	{
		long currentTime;
		long elapsed;

		try
		{
			for ( ;running; )
			{
				Thread.sleep (25); // a frame as a handset paces it: the race's physics needs steps of real length
				currentTime = System.currentTimeMillis();
				// The actual interval between passes, usually a little over the 25 ms sleep.
				elapsed = currentTime - this.lastFrameTime;
				this.lastFrameTime = currentTime;



				// The thread keeps looping while paused but does no work.
				if (paused)
				{
					this.lastFrameTime = System.currentTimeMillis();
					continue;
				}

				if (gameCanvas.screenMode == 3) 
				{                	
					// Converts milliseconds into the 4096-scaled step the updates take: 25 ms
					// gives 102 and 40 ms gives 163.
					GameFrame.update (4096L * elapsed / 1000L);
					gameCanvas.render ();
					gameCanvas.flushGraphics ();
				}
				else
				{
					boolean renderFrame = false;

					if (paused || !gameCanvas.isShown()) 
					{
						this.lastFrameTime = System.currentTimeMillis();
						continue;
					}

					// game.update reports whether anything changed, and the frame is drawn only
					// then.
					if (!game.isPaused ()) 
					{
						renderFrame = game.update (4096L * elapsed / 1000L);
						if (renderFrame)
						{
							gameCanvas.render ();
							gameCanvas.flushGraphics ();
						}
						continue;
					}

					// while the race is paused the screen manager drives the frame
					this.lastFrameTime = System.currentTimeMillis();
					sceneManager.update (4096L * elapsed / 1000L);
					gameCanvas.render ();
					gameCanvas.flushGraphics ();
				} // end render frame if



			}

			// Reached only after exitGame clears running: it saves, then tells the platform the
			// MIDlet is finished.
			instance.destroyApp(true);
			instance.notifyDestroyed();
			instance = null;
		}
		catch (Exception e)
		{
		}
	}

	public static void playMidi(String file){
		stopMidi();
		if(!soundEnabled)return;
		try{
			// Loads the resource as MIDI. A loop count of -1 repeats it without end, and any
			// failure leaves no tune playing.
			midiPlayer=Manager.createPlayer(instance.getClass().getResourceAsStream(file), "audio/midi"); 
			midiPlayer.setLoopCount(-1);
			midiPlayer.start();

		}catch(Exception e){
		}
	}

	/**
	 * Closes and drops the player, so a later resumeMidi does nothing until playMidi runs again.
	 */
	public static void stopMidi(){
		try{
			if(midiPlayer!=null){
				midiPlayer.stop();
				midiPlayer.close();
				midiPlayer=null;
			}
		}catch(Exception e){

		}
	}

	/**
	 * Stops the player but keeps it, so resumeMidi can start the same tune again.
	 */
	public static void pauseMidi(){
		try{
			if(midiPlayer!=null){
				midiPlayer.stop();
			}
		}catch(Exception e){

		}
	}

	public static void resumeMidi(){
		try{
			if(midiPlayer!=null){
				midiPlayer.start();
			}
		}catch(Exception e){

		}
	}



}
