/*
 * Runs the pre-race countdown as a GameScreen. It records the start time when built and counts
 * whole seconds of wall-clock time in tick. Once four seconds have passed, it starts the race on
 * the shared engine and hands control to a RaceTimerScreen. While the game is not paused, paint
 * draws the lower band, the pause icon and the countdown. The right soft key pauses the race.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

public final class CountdownScreen implements GameScreen
{
    private int trackIndex;
    private long startTime;
    private int secondsElapsed;
   
    public CountdownScreen ()
    {
        this.secondsElapsed = 0;
        this.startTime = System.currentTimeMillis ();
        
        Hud.resetRound ();
    }

    public CountdownScreen (int trackIndex, int raceType)
    {
        this.secondsElapsed = 0;
        this.trackIndex = trackIndex;
    
        // Only this constructor sets gameState to 1. Both constructors reset the HUD's round
        // state.
        ChampionshipManager.gameState = 1;
        Hud.resetRound ();
        
        this.startTime = System.currentTimeMillis ();
    }
    
    public final boolean isModal ()
    {
        return false;
    }
    
    public final void tick (long deltaMillis)
    {
        int time;
        
        // Based on the wall clock, not on deltaMillis, so an irregular frame rate does not stretch
        // the countdown. For example, 2500 ms gives 2.
        time = (int)((System.currentTimeMillis () - this.startTime) / 1000L);
        
        if (time != this.secondsElapsed)
        {
            this.secondsElapsed = time;
        }
        
        // At 4000 ms the race starts and the next screen is installed.
        if (this.secondsElapsed >= 4)
        {
            Application.engine.startRace ();
            Application.getGame ().setCurrentScreen (new RaceTimerScreen ());
        }
    }
    
    public final void paint (Graphics g)
    {
        if (!Application.getGame ().isPaused ())
        {
            g.setClip (0, 0, Application.screenWidth, Application.screenHeight);
            g.setColor (0xFF070707);
            g.fillRect (0, Application.screenHeight - Application.engine.cameraY, Application.screenWidth, Application.engine.cameraY);
        
            ScreenEdgeImages.drawEdgeImage (g, GameImages.sbPause, (Application.engine.getFirstRider ().nextCheckpointIndex () > 0));
            
            // The displayed value is one less than the elapsed seconds, so the first second shows
            // -1 and the third shows 2.
            Hud.setCountdown (this.secondsElapsed - 1);
            Hud.drawCountdown (g);
            
            if (!Application.getGame ().isPaused () && Application.getSceneManager ().getScreen () == null)
            {
                Hud.paint (g);
            }
        }
     }
    
    public final void onShow ()
    {
    }
    
    public final void onHide ()
    {
    }
    
    public final void onAction (int action)
    {
        if (action == Application.keySoftRight)
        {
            ChampionshipManager.pauseRace ();
        }
    }
}
