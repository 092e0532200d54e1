/*
 * Name-entry screen prefilled with the last confirmed name. Confirming an empty name shows an
 * information screen instead. A non-empty name is stored, championship results are reset and the
 * gender screen follows.
 */
package Raldeno;

public final class PlayerNameScreen extends TextInputScreen {
   public static String playerName = null;

   public PlayerNameScreen() {
      // Starts from the static name, which stays null until a name is confirmed.
      super(playerName);
      this.setSoftKeys(Application.texts.getString("ID_YES"), Application.texts.getString("ID_NO"));
      this.setSoftKeyIcons(GameImages.sbOk, GameImages.sbBack);
      this.setBanner(new InfoBanner(Application.texts.getString("ID_ENTER_PLAYER_NAME")));
   }

   protected final void editName() {
      HintDialog.show(this, HintDialog.HINT_CHAMPIONSHIPS, 3);
   }

   protected final void confirmName() {
      if(this.text.length() < 1) {
         TextScreen dialog = new TextScreen(false, this);
         dialog.setBanner(new InfoBanner(Application.texts.getString("ID_INFO")));
         dialog.setSoftKeyIcons(GameImages.sbOk, null);
         String message = new StringBuffer().append(Application.texts.getString("ID_EMPTY_STRING_TEXT"))
               .append(Application.smallFont.mapText("+")).toString();
         dialog.onEnter();
         dialog.setText(message, "+");
         Application.getSceneManager().setScreen(dialog);
      } else {
         // Both static copies are updated, so the options screen and the next name screen see the
         // same name.
         OptionsScreen.playerName = playerName = this.text;
         ChampionshipManager.resetResults();
         Application.getSceneManager().setScreen(new GenderScreen());
      }
   }

   protected final void handleKeyInput(int keyCode) {
   }
}
