/*
 * Asks the player to confirm a reset. Selecting (yes) in mode 1 restores the default player name
 * and opens PlayerNameScreen, and any other mode opens OptionsScreen. Back (no) returns to
 * MainMenu.
 */
package Raldeno;

public final class ResetConfirmScreen extends TextScreen
{
	private int mode=1;
	public ResetConfirmScreen(int mode)
	{
		super(false);
		this.mode=mode;
		// onEnter is called here in the constructor, before the text and soft keys are set.
		this.onEnter();
		setText(Application.texts.getString("RESET_GAME_DATA"), "+");
		setSoftKeyIcons(GameImages.sbOk,GameImages.sbBack);
		setSoftKeys(Application.texts.getString("ID_YES"),Application.texts.getString("ID_NO"));
		
		setBanner(new InfoBanner(Application.texts.getString("GAME_TYPE_CHAMPIONSHIPS")));
	}

	//left key
	protected final void onBack()
	{
		Application.getSceneManager().setScreen(new MainMenu());
	}

	//right key
	protected final void onSelect()
	{
		if(mode==1)
		{
			// The default name is set before the name entry screen opens, so that screen starts
			// from it.
			PlayerNameScreen.playerName = Application.texts.getString("EDIT_PLAYERS_DEFAULT_PLAYER");
			Application.getSceneManager().setScreen(new PlayerNameScreen());
		}
		else
		{
			Application.getSceneManager().setScreen(new OptionsScreen());
		}
	}
}

// END OF ResetConfirmScreen.java
