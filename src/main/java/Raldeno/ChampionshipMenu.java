/*
 * Offers a two-item championship menu. "New career" goes through ResetConfirmScreen in mode 1.
 * "Continue" loads the saved championship state, copies its gender to RaceTrack and opens
 * CareerScreen. Back returns to MainMenu.
 */
package Raldeno;

public final class ChampionshipMenu extends Menu
{
	/** ChampionshipsMenu default constructor. */
	public ChampionshipMenu()
	{
		setBanner(new InfoBanner(Application.texts.getString("GAME_TYPE_CHAMPIONSHIPS")));
		addText(Application.texts.getString("ID_NEW_CAREER"));
		addText(Application.texts.getString("ID_CONTINUE"));
		
		setSoftKeyIcons(GameImages.sbOk, GameImages.sbBack);
		setSoftKeys(Application.texts.getString("SOFT_BUTTON_SELECT"), Application.texts.getString("SOFT_BUTTON_BACK"));
	}
	
	/**
	 * Repeats the constructor's soft-key setup so the labels and icons are restored when the menu
	 * is initialised again.
	 */
	public final void onInit()
	{
		setSoftKeyIcons(GameImages.sbOk, GameImages.sbBack);
		setSoftKeys(Application.texts.getString("SOFT_BUTTON_SELECT"), Application.texts.getString("SOFT_BUTTON_BACK"));
	}
	
	//menu item was selected
	public final void onItemSelected(int i)
	{
		switch(i)
		{
			case 0: //new career
				Application.getSceneManager().setScreen(new ResetConfirmScreen(1));               
				break;
		 
			case 1: //continue career
			// Any load failure is swallowed and CareerScreen still opens with whatever
			// ChampionshipManager state is current.
			try {
				ChampionshipManager.loadState();
				// RaceTrack.gender selects the rider name keys that ResultsScreen later reads.
				RaceTrack.gender = ChampionshipManager.gender;
			} catch (Exception ee) {}
				Application.getSceneManager().setScreen(new CareerScreen());
				
				break;
		}
	}

	//left key
	protected final void onBack()
	{
		Application.getSceneManager().setScreen(new MainMenu());
	}

	//right key
	protected final void onSelect(){onItemSelected(selected);}
}

// END OF ChampionshipMenu.java
