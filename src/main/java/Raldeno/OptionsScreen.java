/*
 * Settings menu for sound, vibration, app data reset and language, with persistence. Settings live
 * in statics. readOptionsStore loads them from record 1 of the "Configuration" store, or from
 * application properties when that fails, and saveOptions writes them back when the menu is left.
 * Each selection changes one setting and rebuilds the item list. The rebuild also reloads the text
 * table when languageIndex no longer matches the loaded language, so labels change at once.
 */
package Raldeno;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class OptionsScreen extends Menu {

    /**
     * Item index of the language row, which exists only in screen mode 3 with more than one
     * language.
     */
    private static int languageOption = 3;
    public static String playerName = new String();
    private static boolean gfxEnabled = true;
    public static boolean vibrationEnabled = false;
    public static int languageIndex = 1;
    /**
     * Label ids indexed by languageIndex.
     */
    private static String[] languageIds;

    static {
        languageIds = new String[]{
            "ID_LANGUAGE_ENGLISH",
            "ID_LANGUAGE_FRENCH",
            "ID_LANGUAGE_GERMAN",
            "ID_LANGUAGE_ITALIAN",
            "ID_LANGUAGE_SPANISH",
            "ID_LANGUAGE_PORTUGUESE",
            "ID_LANGUAGE_BRASIL"};
    }

    public OptionsScreen() {
        this.columns = new Vector();
        this.columns.addElement(new Column(4096L, 1));
        if (Application.gameCanvas.screenMode == 3) {
            this.setBanner(new InfoBanner(Application.texts.getString("ID_OPTIONS")));
        } else {
            this.setBanner(new InfoBanner(Application.texts.getString("ID_OPTIONS")));
        }
        this.buildOptionList();
        this.setSoftKeyIcons(GameImages.sbOk, GameImages.sbBack);
        this.setSoftKeys(Application.texts.getString("SOFT_BUTTON_SELECT"), Application.texts.getString("SOFT_BUTTON_BACK"));
    }

    /**
     * Re-reads the properties and reloads texts and hints only when the language index has
     * changed.
     */
    public static void reloadLanguage() {
        int language = languageIndex;
        OptionsScreen.readAppProperties();
        if (language != languageIndex) {
            StringTable newLang = StringTable.load("/gameTexts.EEE", languageIndex);
            Application.texts = newLang;
            Hud.loadHints();
        }
    }

    public static void readAppProperties() {
        gfxEnabled = Application.getInstance().getBooleanProperty("Options_GFXOnOff", false);
        vibrationEnabled = Application.getInstance().getBooleanProperty("Options_Vibration", false);
        // Without the property, the index becomes -1.
        languageIndex = Application.getInstance().getIntProperty("Options_Language", -1);
        Application.getInstance().getStringProperty("netResultsURL", "http://results.example:8080/");
    }

    /**
     * Reads the record written by saveOptions: two booleans, an int and a UTF string, in that
     * order. A missing store or a short record falls back to application properties for the
     * graphics, vibration and language fields; the store is opened without creating it. Returns
     * false only if closing the store fails.
     */
    public static boolean readOptionsStore() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("Configuration", false);
            store.enumerateRecords(null, null, true);
            ByteArrayInputStream baInputStream = new ByteArrayInputStream(store.getRecord(1));
            DataInputStream diInputStream = new DataInputStream(baInputStream);
            gfxEnabled = diInputStream.readBoolean();
            vibrationEnabled = diInputStream.readBoolean();
            languageIndex = diInputStream.readInt();
            playerName = diInputStream.readUTF();
        } catch (Exception exception) {
            OptionsScreen.readAppProperties();
        }
        try {
            if (store != null) {
                store.closeRecordStore();
            }
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * A write failure on the in-memory stream is ignored. The store keeps a single record, 1,
     * which is overwritten, or added when the store is empty.
     */
    public static void saveOptions() {
        ByteArrayOutputStream baOutputStream = new ByteArrayOutputStream();
        DataOutputStream diOutputStream = new DataOutputStream(baOutputStream);
        try {
            diOutputStream.writeBoolean(gfxEnabled);
            diOutputStream.writeBoolean(vibrationEnabled);
            diOutputStream.writeInt(languageIndex);
            diOutputStream.writeUTF(playerName);
        } catch (IOException exception) {
            // empty catch block
        }
        int record = 1;
        byte[] ba = baOutputStream.toByteArray();
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("Configuration", true);
            if (store.getNumRecords() != 0) {
                store.setRecord(record, ba, 0, ba.length);
            } else {
                store.addRecord(ba, 0, ba.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException exception) {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (RecordStoreException e) {
            }
            return;
        }
    }

    private void addOption(String text) {
        this.addItem(new TextCell(text), 0);
    }

    private void buildOptionList() {
        this.updateItems();
        // When the chosen language differs from the loaded one, reloads the text table and
        // rebuilds every text taken from the old table, including the default player name.
        if (languageIndex != StringTable.language) {
            StringTable newLang = StringTable.load("/gameTexts.EEE", languageIndex);
            Application.texts = newLang;
            this.setBanner(new InfoBanner(Application.texts.getString("ID_OPTIONS")));
            this.setSoftKeyIcons(GameImages.sbOk, GameImages.sbBack);
            this.setSoftKeys(Application.texts.getString("SOFT_BUTTON_SELECT"), Application.texts.getString("SOFT_BUTTON_BACK"));
            Hud.loadHints();
            PlayerNameScreen.playerName = Application.texts.getString("EDIT_PLAYERS_DEFAULT_PLAYER");
        }
        // Item order must match onItemSelected: sound 0, vibration 1, reset 2, language 3. The
        // last two appear only in screen mode 3.
        if (Application.soundEnabled) {
            this.addOption(Application.texts.getString("OPTIONS_SOUND_ON"));
        } else {
            this.addOption(Application.texts.getString("OPTIONS_SOUND_OFF"));
        }
        if (OptionsScreen.vibrationEnabled) {
            this.addOption(Application.texts.getString("OPTIONS_VIBRATION_ON"));
        } else {
            this.addOption(Application.texts.getString("OPTIONS_VIBRATION_OFF"));
        }
        if (Application.gameCanvas.screenMode == 3) {
            this.addOption(Application.texts.getString("OPTIONS_RESETAPP_DATA"));
            if (Application.texts.getLanguageCount() > 1) {
                this.addOption(Application.texts.getString("ID_LANGUAGE") + Application.texts.getString(languageIds[languageIndex]));
            }
        }
    }

    /**
     * Toggles the chosen setting, giving audible or haptic feedback when turning it on. The
     * language index then wraps into the range 0 to count-1: with 3 languages, 2 steps to 3 and
     * wraps to 0, and -1 becomes 2.
     */
    public final void onItemSelected(int index) {
        if (index == 0) {
            Application.soundEnabled = !Application.soundEnabled;
            if (Application.soundEnabled) {
                Application.playMidi("/skiJump.mid");
            } else {
                Application.stopMidi();
            }
        } else if (index == 1) {
            OptionsScreen.vibrationEnabled = !OptionsScreen.vibrationEnabled;
            if (OptionsScreen.vibrationEnabled) {
                Application.vibrate(400);
            }
        } else if (index == 2) {
            Application.getSceneManager().setScreen(new ResetConfirmDialog());
        } else if (index == languageOption && Application.multilanguage) {
            ++languageIndex;
        }
        if (languageIndex < 0) {
            languageIndex = Application.texts.getLanguageCount() - 1;
        }
        if (languageIndex >= Application.texts.getLanguageCount()) {
            languageIndex = 0;
        }
        // Rebuilding refreshes the labels and loads the new language if it changed.
        this.buildOptionList();
    }

    protected final void onBack() {
        // Options are saved on every exit. Outside screen mode 3 the menu returns to the pause
        // menu; in mode 3 it returns to the main menu.
        OptionsScreen.saveOptions();
        if (Application.gameCanvas.screenMode != 3) {
            Application.getSceneManager().setScreen(new PauseMenu());
        } else {
            Application.getSceneManager().setScreen(new MainMenu());
        }
    }

    protected final void onSelect() {
        this.onItemSelected(this.selected);
    }
}
