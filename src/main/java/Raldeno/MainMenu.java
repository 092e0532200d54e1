/*
 * Builds the main menu from seven localized entries and sends the chosen entry to its next screen.
 * onSelect passes the highlighted index to onItemSelected, whose case numbers must follow the
 * order of the addText calls. The three game entries set the static selectedMode to 2, 3 or 5,
 * which PauseMenu later reads to restart the same kind of race. Each then opens its next screen
 * behind a HintDialog.
 */
package Raldeno;

public final class MainMenu extends Menu
{    
    /**
     * Also reset to 2 by Application.showMainMenu.
     */
    public static int selectedMode;
    
    /**
     * Name: MainMenu
     * Desc: Initializes the menu
     */
    public MainMenu ()
    {
        this.addText (Application.texts.getString ("ID_QUICK_START"));
        this.addText (Application.texts.getString ("GAME_TYPE_CHAMPIONSHIPS"));
        this.addText (Application.texts.getString ("GAME_TYPE_HOT_SEAT"));
        this.addText (Application.texts.getString ("ID_OPTIONS"));
        this.addText (Application.texts.getString ("ID_HELP"));
        this.addText (Application.texts.getString ("ID_AUTHORS"));
        this.addText (Application.texts.getString ("ID_QUIT"));
        
        // There is no right soft-key icon, and onBack is empty, so the back key does nothing on
        // this menu.
        this.setSoftKeyIcons (GameImages.sbOk, null);
        this.setSoftKeys (Application.texts.getString ("SOFT_BUTTON_SELECT"), Application.texts.getString ("SOFT_BUTTON_BACK"));
         
        this.setBanner (new InfoBanner (Application.texts.getString ("ID_START")));
    }
    
    /**
     * Name: onBack
     * Desc: Called when the back button is pressed
     */
    protected final void onBack ()
    {
    }
   
    /**
     * Name: onSelect
     * Desc: Called when the highlighted item is chosen
     */
    protected final void onSelect ()
    {
        this.onItemSelected ((int)this.selected);
    }
    
    /**
     * Name: onItemSelected
     * Desc: Called when an item is selected
     */
    public final void onItemSelected (int index)
    {
        // An index outside 0 to 6 matches no case and does nothing.
        switch (index)
        {
            case 0: // #0 - Quick Start
                selectedMode = 2;
                PlayerNameScreen.playerName = Application.texts.getString ("EDIT_PLAYERS_DEFAULT_PLAYER");
                HintDialog.show (new GenderScreen(), HintDialog.HINT_QUICK_RACE, 3);
                break;
                
            case 1: // #1 - Championships
                selectedMode = 3;
                
                // With no saved championship, the name is reset to the default and the player
                // enters a new one. Otherwise the name stored in the options is reused and the
                // championship menu opens.
                if (!ChampionshipManager.hasSavedState ())
                {
                    PlayerNameScreen.playerName = Application.texts.getString ("EDIT_PLAYERS_DEFAULT_PLAYER");
                    HintDialog.show (new PlayerNameScreen(), HintDialog.HINT_CHAMPIONSHIPS, 3);
                }
                else
                {
                    PlayerNameScreen.playerName = OptionsScreen.playerName;
                    HintDialog.show (new ChampionshipMenu(), HintDialog.HINT_CHAMPIONSHIPS, 3);
                }
                break;
                
            case 2: // #2 - Hot Seat
              // Round results are cleared before the number of hot-seat players is chosen.
              RaceResultsScreen.resetRound ();
              selectedMode = 5;
              HintDialog.show (new PlayerCountScreen(), HintDialog.HINT_HOTSEAT, 3);

                break;
                
            case 3: // #3 - Options
                Application.getSceneManager ().setScreen (new OptionsScreen());
                break;
                                
            case 4: // #4 - Help
                Application.getSceneManager ().setScreen (new HelpMenu ());
                break;
                
            case 5: // #5 - Authors
                Application.getSceneManager ().setScreen (new CreditsScreen ());
                break;
                
            case 6: // #6 - Quit
                // Quitting goes through a confirmation dialog rather than ending the MIDlet here.
                Application.getSceneManager ().setScreen (new QuitDialog ());
        }
    }
}
