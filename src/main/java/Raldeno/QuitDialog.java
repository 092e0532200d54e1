/*
 * Confirmation before quitting: onSelect ends the game through Application.exitGame, and onBack
 * opens a new MainMenu.
 */
package Raldeno;

/** Asks before the game ends. */
public final class QuitDialog extends TextScreen
{
    public QuitDialog()
    {
        super(false);
        // onEnter runs here, before the banner, text and soft keys are set.
        onEnter();
        setBanner(new InfoBanner(Application.texts.getString("ID_QUIT")));
        setText(Application.texts.getString("ID_QUIT_TEXT"), "+");
        setSoftKeys(Application.texts.getString("ID_YES"), Application.texts.getString("ID_NO"));
        setSoftKeyIcons(GameImages.sbOk, GameImages.sbCancel);
    }

    protected final void onBack()
    {
        Application.getSceneManager().setScreen(new MainMenu());
    }

    protected final void onSelect()
    {
        Application.exitGame();
    }
}
