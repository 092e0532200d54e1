/*
 * Menu of seven languages whose item order gives the text table index. Choosing one loads that
 * language's strings, reloads the hints and resets sound. It then fills in a default player name
 * if none is set and starts the intro. Back does nothing here, so a language must be picked.
 */
package Raldeno;

public final class LanguageScreen extends Menu
{


    public LanguageScreen()
    {
        addText(Application.texts.getString("ID_LANGUAGE_ENGLISH"));
        addText(Application.texts.getString("ID_LANGUAGE_FRENCH"));
        addText(Application.texts.getString("ID_LANGUAGE_GERMAN"));
        addText(Application.texts.getString("ID_LANGUAGE_ITALIAN"));
        addText(Application.texts.getString("ID_LANGUAGE_SPANISH"));
        addText(Application.texts.getString("ID_LANGUAGE_PORTUGUESE"));
        addText(Application.texts.getString("ID_LANGUAGE_BRASIL"));

        setSoftKeyIcons(GameImages.sbOk, null);
        setSoftKeys(Application.texts.getString("SOFT_BUTTON_SELECT"), Application.texts.getString("SOFT_BUTTON_BACK"));
        setBanner(new InfoBanner(Application.texts.getString("GAME_TITLE")));
    }


    public final void onItemSelected(int i)
    {

        // Index 0 keeps the already loaded text table; every other index reloads the strings from
        // the text resource with that index.
        if (i == 0)
        {
            //nothing
        }
        else
        {
            Application.texts = StringTable.load("/gameTexts.EEE", i);
        }

        // Hints and sound are refreshed after the text table changes, so they pick up the newly
        // chosen language.
        OptionsScreen.languageIndex = i;
        Hud.loadHints();
        Sound.reset();

        // The default name is taken from the newly loaded texts, so it appears in the chosen
        // language.
        if (PlayerNameScreen.playerName == null || PlayerNameScreen.playerName.length() == 0)
        {
            PlayerNameScreen.playerName = Application.texts.getString("EDIT_PLAYERS_DEFAULT_PLAYER");
        }

        Application.showIntro();
    }


    protected final void onBack()
    {
    }




    protected final void onSelect()
    {
        onItemSelected(selected);
    }
}
