/*
 * Shows the championship standings as a table. After sorting, it fills 20 rows in rankings order
 * with the position, rider name and result credits, using the player's name for rider 0 and
 * selecting that row. Select returns to the screen passed in, the no-argument constructor leaves
 * select with nothing to do, and back does nothing.
 */
package Raldeno;

import java.util.Vector;

public final class ResultsScreen extends TableScreen
{
	private BaseScreen returnScreen;

	/** ResultsScreen constructor.<br>
	<br>
	 * ResultsScreen constructor.
	<br>
	 * @param r screen to return, when this one finishes
	 */
	public ResultsScreen(BaseScreen r)
	{
		// onSelect switches back to this screen; when it is null, select does nothing.
		this.returnScreen = r;
		init();
	}
	
	public ResultsScreen()
	{
		init();
	}
	
	private void init(){
		columns = new Vector();

		columns.addElement(new Column(614L,4));
		columns.addElement(new Column(1638L,4));
		columns.addElement(new Column(1843L,1));

		captions.addElement(Application.smallFont.mapText(""));
		captions.addElement(Application.texts.getString("ID_RESULTS_NICK"));
		captions.addElement(Application.texts.getString("ID_RESULTS_CREDITS"));
		
		showCaptions=true;
		sideVisible=false;

		setBanner(new InfoBanner(Application.texts.getString("ID_CHAMPIONSHIPS_RESULTS")));
		this.buildResults();
		setSoftKeyIcons(GameImages.sbOk,null);
		setSoftKeys(Application.texts.getString("SOFT_BUTTON_EXIT"),Application.texts.getString("SOFT_BUTTON_NEXT"));
	}

	/** Builds results list.<br>
	<br>
	 * Builds results list.
	 */
	private void buildResults()
	{
		this.updateItems();
		
		int pos=-1;

		// Rankings must be sorted before the loop reads them by position.
		ChampionshipManager.sortRankings();

		// Always builds exactly 20 rows, so rankings must hold at least 20 entries.
		for(int i=0;i<20;i++)
		{
			final int m=ChampionshipManager.rankings[i];
			// The name key combines the gender and the rider index; the player's row then replaces
			// it.
			String name=new String(Application.texts.getString("RIDER_NAME_"+RaceTrack.gender+"_"+m));
			
			// Rider index 0 is the player; pos records its row and stays -1 if the player is not
			// among the 20.
			if(m==0)
			{
				name = PlayerNameScreen.playerName;
				pos = i;
			}
			// Results are indexed by rider, not by rank position.
			final int res=ChampionshipManager.results[m];
			addCell(new TextCell(Application.smallFont.mapText(" "+(i+1)+". ")),0);
			addCell(new TextCell(name),1);
			addCell(new TextCell(Application.smallFont.mapText(res + "")),2);
		}
		this.selectRow(pos);
	}

	protected final void onSelect()
	{
		if(returnScreen!=null)
		{
			Application.getSceneManager().setScreen(returnScreen);
		}
	}

	protected final void onBack(){}
}

// END OF ResultsScreen.java
