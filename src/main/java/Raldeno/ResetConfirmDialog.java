/*
 * Yes/No dialog that wipes saved data. Yes deletes four record stores, reloads the language
 * setting while keeping the current vibration flag, resets and saves progress, and returns to
 * options. No returns to options without changes.
 */
package Raldeno;

import javax.microedition.rms.RecordStore;

public final class ResetConfirmDialog extends TextScreen {
    public ResetConfirmDialog() {
        super(false);
        onEnter();
        setBanner(new InfoBanner(Application.texts.getString("OPTIONS_RESETAPP_DATA")));
        setText(Application.texts.getString("RESET_APPLICATION_TB"), "+");
        setSoftKeyIcons(GameImages.sbOk, GameImages.sbBack);
        setSoftKeys(Application.texts.getString("ID_YES"), Application.texts.getString("ID_NO"));
    }

    protected final void onBack() {
        Application.getSceneManager().setScreen(new OptionsScreen());
    }

    protected final void onSelect() {
        deleteRecordStore("BestResults");
        deleteRecordStore("Configuration");
        deleteRecordStore("Replays");
        deleteRecordStore("GameState");
        // The vibration flag is saved before reloadLanguage runs and restored afterwards, so it
        // survives the reset.
        boolean prevVibration = OptionsScreen.vibrationEnabled;
        OptionsScreen.reloadLanguage();
        OptionsScreen.vibrationEnabled = prevVibration;
        Application.progressStore.resetAndSave();
        Application.getSceneManager().setScreen(new OptionsScreen());
    }


    /**
     * Errors are ignored, so a store that does not exist does not stop the remaining deletions.
     */
    private static void deleteRecordStore(String storeName) {
        try {
            RecordStore.deleteRecordStore(storeName);
        } catch (Exception e) {

        }
    }
}
