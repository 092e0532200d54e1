/*
 * Shows the credits as a text screen with an authors banner. The text joins the game title,
 * version line and credits string. Back returns to the main menu, and select does nothing.
 */
package Raldeno;

public final class CreditsScreen extends TextScreen
{

    public CreditsScreen()
    {
        super(false);
        // onEnter sets contentHeight first, so setText's scrollability check compares against the
        // panel height.
        onEnter();
        setBanner(new InfoBanner(Application.texts.getString("ID_AUTHORS")));
        String s = Application.texts.getString("GAME_TITLE");

        s += Application.smallFont.mapText("+");
        s += Application.texts.getString("GAME_VERSION");
        s += Application.smallFont.mapText(" ");
        s += Application.smallFont.mapText(Application.version);

        s += Application.texts.getString("ID_CREDITS_TEXT");
        setText(s, "+");
        setSoftKeyIcons(null, GameImages.sbBack);
        setSoftKeys(null, Application.texts.getString("SOFT_BUTTON_BACK"));
    }


    protected final void onBack()
    {
        Application.getSceneManager().setScreen(new MainMenu());
    }




    protected final void onSelect()
    {
    }
}
