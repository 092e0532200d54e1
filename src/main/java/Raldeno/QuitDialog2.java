/*
 * Confirmation dialog for abandoning a game. Yes saves championship state in mode 3 and then
 * returns to the main menu. No goes back to the pause menu.
 */
package Raldeno;

public final class QuitDialog2 extends TextScreen
{


    public QuitDialog2()
    {
        super(false);
        // onEnter must precede setText so that the scrollable check uses the panel height.
        onEnter();
        setBanner(new InfoBanner(Application.texts.getString("ID_QUIT")));
        String msg = Application.texts.getString("ABORT_GAME_TEXT");
        setText(msg, "+");
        setSoftKeys(Application.texts.getString("ID_YES"), Application.texts.getString("ID_NO"));
        setSoftKeyIcons(GameImages.sbOk, GameImages.sbCancel);
    }


    protected final void onBack()
    {
        Application.getSceneManager().setScreen(new PauseMenu());
    }




    protected final void onSelect()
    {
        if (MainMenu.selectedMode == 3)
        {
            ChampionshipManager.saveState();
        }

        Application.getSceneManager().setScreen((BaseScreen)null);
        Application.showMainMenu();
    }
}
