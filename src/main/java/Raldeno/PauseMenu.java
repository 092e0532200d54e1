/*
 * Shows the in-race pause menu and stops the music when built. Resume and restart both resume the
 * game, clear the overlay and start the tune again. Restart first repeats the race start that
 * matches MainMenu.selectedMode, then reopens the player edit screen for the current track, type
 * and player. Help and options replace the menu, and the last entry asks for confirmation through
 * QuitDialog2.
 */
package Raldeno;

public final class PauseMenu extends Menu
{
    public PauseMenu ()
    {
        this.addText (Application.texts.getString ("ID_MENU_RESUME"));
        this.addText (Application.texts.getString ("ID_MENU_RESTART"));
        this.addText (Application.texts.getString ("ID_HELP"));
        this.addText (Application.texts.getString ("ID_OPTIONS"));
        this.addText (Application.texts.getString ("ID_MAIN_MENU"));
        
        this.setSoftKeyIcons (GameImages.sbOk, null);
        this.setSoftKeys (Application.texts.getString ("SOFT_BUTTON_SELECT"), Application.texts.getString ("SOFT_BUTTON_EXIT"));
        this.setBanner (new InfoBanner (Application.texts.getString ("ID_PAUSE_MENU")));
        
        // The player is closed here, not just paused, so resuming must call playMidi, which starts
        // the tune from the beginning.
        Application.stopMidi ();
    }
    
    protected final void onBack ()
    {
    }
    
    protected final void onInit ()
    {
        // When onInit runs, the right soft key gets the back icon that the constructor left empty.
        this.setSoftKeyIcons (GameImages.sbOk, GameImages.sbBack);
        this.setSoftKeys (Application.texts.getString ("SOFT_BUTTON_SELECT"), Application.texts.getString ("SOFT_BUTTON_EXIT"));
    }
    
    public final void onItemSelected (int index)
    {
        switch (index)
        {
            case 0: 
                Application.getGame ().resume ();
                // Clearing the overlay makes ScreenManager.update return early, so run() again
                // drives the game itself.
                Application.getSceneManager ().setScreen ( (BaseScreen)null);
                Application.playMidi ("/skiJump.mid");
                break;
                
            case 1: 
                // A mode other than 2, 3 or 5 skips the restart call but still reopens the player
                // edit screen.
                if (MainMenu.selectedMode == 2) 
                    ChampionshipManager.startQuickRace (0);
                else if (MainMenu.selectedMode == 3) 
                    ChampionshipManager.startChampionshipRace (0);
                else if (MainMenu.selectedMode == 5) 
                    ChampionshipManager.startHotSeatRace (0);
                
                // Built after the start call, so it receives the track, type and player index as
                // they stand at that point.
                Application.getGame ().setCurrentScreen (new PlayerEditScreen (ChampionshipManager.trackIndex, ChampionshipManager.raceType, Application.engine.playerIndex));
                Application.getGame ().resume ();
                Application.getSceneManager ().setScreen ( (BaseScreen)null);
                Application.playMidi ("/skiJump.mid");
                break;
                
            case 2: 
                Application.getSceneManager ().setScreen (new HelpMenu ());
                break;
                
            case 3: 
                Application.getSceneManager ().setScreen (new OptionsScreen ());
                break;
                
            case 4: 
                Application.getSceneManager ().setScreen (new QuitDialog2 ());
        }
    }
    
    protected final void onSelect ()
    {
        this.onItemSelected (this.selected);
    }
}
