/*
 * Builds a three-column table of place, name and a value column whose caption comes from
 * captionId, and fills it from two parallel vectors of strings.
 */
package Raldeno;

import java.util.Vector;

/** Table of a race: place, name, and a time or points column. */
public final class RoundResultsScreen extends TableScreen
{
    public RoundResultsScreen(String captionId)
    {
        // A fresh column vector replaces the inherited one before the three columns are added.
        columns = new Vector();
        columns.addElement(new Column(614L, 4));
        columns.addElement(new Column(1638L, 4));
        columns.addElement(new Column(1843L, 1));

        captions.addElement(Application.smallFont.mapText(""));
        captions.addElement(Application.texts.getString("ID_RESULTS_NICK"));
        captions.addElement(Application.texts.getString(captionId));

        showCaptions = true;
        sideVisible = false;
        setBanner(new InfoBanner(Application.texts.getString(captionId)));
    }

    public final void fillResults(Vector names, Vector times)
    {
        // updateItems runs before any row is added.
        updateItems();
        // names sets the row count, so times needs at least as many entries; places start at 1 and
        // are padded with spaces.
        for (int i = 0; i < names.size(); i++)
        {
            addCell(new TextCell(Application.smallFont.mapText(" " + (i + 1) + ". ")), 0);
            addCell(new TextCell((String)names.elementAt(i)), 1);
            addCell(new TextCell((String)times.elementAt(i)), 2);
        }
    }
}
