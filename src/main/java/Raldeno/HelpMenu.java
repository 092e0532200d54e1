/*
 * Builds a help menu from four parallel pairs of text ids, one title and one body each. Choosing
 * an item opens a TextScreen that shows the body under the title as a banner. Back goes to the
 * pause menu or the main menu, depending on the game canvas's screen mode.
 */
package Raldeno;

/** Help topics; each opens its text, which scrolls. */
public final class HelpMenu extends Menu
{
    private static String[] titleIds = { "ID_HELP_CONTROLS", "RACE_TYPE_GIANT", "RACE_TYPE_SLALOM", "RACE_TYPE_DOWNHILL" };
    private static String[] textIds = { "ID_HELP_CONTROLS_TEXT", "ID_HELP_GIANT_TEXT", "ID_HELP_SLALOM_TEXT", "ID_HELP_DOWNHILL_TEXT" };

    public HelpMenu()
    {
        // Titles are added in array order, so item i of the menu matches titleIds[i] and
        // textIds[i] in onItemSelected.
        for (int i = 0; i < titleIds.length; i++)
        {
            addText(Application.texts.getString(titleIds[i]));
        }
        setSoftKeyIcons(GameImages.sbOk, GameImages.sbBack);
        setSoftKeys(Application.texts.getString("SOFT_BUTTON_SELECT"), Application.texts.getString("SOFT_BUTTON_BACK"));
        setBanner(new InfoBanner(Application.texts.getString("ID_HELP")));
    }

    /**
     * index indexes both arrays, so it must lie in 0..3. The new page is given this menu, and its
     * own back soft key leads back here.
     */
    public final void onItemSelected(int index)
    {
        TextScreen page = new TextScreen(true, this);
        page.setBanner(new InfoBanner(Application.texts.getString(titleIds[index])));
        page.onEnter();
        page.setText(Application.texts.getString(textIds[index]), "+");
        page.setSoftKeyIcons(null, GameImages.sbBack);
        page.setSoftKeys(null, Application.texts.getString("SOFT_BUTTON_BACK"));
        Application.getSceneManager().setScreen(page);
    }

    protected final void onSelect()
    {
        // Selection uses the index that the Menu base class keeps in selected.
        onItemSelected(selected);
    }

    /** Back to the menu it was opened from: the main menu, or the pause menu in a race. */
    protected final void onBack()
    {
        // A screen mode of 3 returns to a new MainMenu, and any other mode returns to a new
        // PauseMenu. MenusTest e_ reaches the pause-menu branch from a race.
        if (Application.gameCanvas.screenMode != 3)
        {
            Application.getSceneManager().setScreen(new PauseMenu());
        }
        else
        {
            Application.getSceneManager().setScreen(new MainMenu());
        }
    }
}
