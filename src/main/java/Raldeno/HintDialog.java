/*
 * Shows a hint or info message over a previous screen and returns to that screen on OK. show()
 * skips the dialog when the hint's shown flag is set. Otherwise the constructor picks soft keys, a
 * banner and an optional repeat footer, wraps the message and checks whether it overflows the
 * panel. Ids up to 100 index the message table, while larger ids build an end-of-championship
 * message around the number hintId - 100; the flag tables are indexed by hintId % 100. advance
 * scrolls overflowing text in 4096ths of a pixel, and paintLines draws the visible lines.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class HintDialog extends BaseScreen {

    public static int HINT_HOTSEAT = 0;
    public static int HINT_CHAMPIONSHIPS = 1;
    public static int HINT_QUICK_RACE = 5;
    public static int HINT_END_OF_CHAMPIONSHIPS = 10;
    public static int HINT_GOLD = 21;

    /**
     * Shown flags, one for each entry of hintIds, indexed by hintId % 100.
     */
    private static boolean[] hintShown = new boolean[23];

    private static String[] hintIds = new String[]{
        "ID_HINT_HOTSEAT",
        "ID_HINT_ENTER_CHAMPIONSHIPS",
        "ID_HINT_ENTER_CAREER_SCREEN",
        "ID_HINT_ENTER_GARAGE",
        "ID_HINT_MULTIPLAYER",
        "ID_HINT_ENTER_QUICK_RACE",
        "ID_HINT_ENTER_TIME_ATTACK",
        "ID_HINT_LOCAL_RESULTS",
        "ID_HINT_WORLD_RESULTS",
        "ID_HINT_ENTER_SYNCHRONIZATION",
        "ID_HINT_END_OF_CHAMPIONSHIPS1",
        "ID_GAME_OVER",
        "ID_HINT_START_LEAGUE1",
        "ID_HINT_START_LEAGUE2",
        "ID_HINT_START_LEAGUE3",
        "ID_HINT_PROMOTED_TO_NEXT_LEAGUE1",
        "ID_HINT_PROMOTED_TO_NEXT_LEAGUE2",
        "ID_HINT_END_OF_CHAMPIONSHIPS1",
        "ID_HINT_PROMOTED_TO_NEXT_LEAGUE1B",
        "ID_HINT_PROMOTED_TO_NEXT_LEAGUE2B",
        "ID_HINT_FAILED_CHAMPIONSHIPS",
        "ID_HINT_GOLD_IN_CHAMPIONSHIPS",
        "ID_HINT_NOT_IN_DEMO"
    };

    /**
     * Parallel to hintIds; true adds the ID_HINT_REPEAT footer below the message.
     */
    private static boolean[] hintRepeatable = new boolean[]{
        true,
        true,
        true,
        true,
        true,
        true,
        true,
        true,
        true,
        true,
        false,
        false,
        true,
        true,
        true,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false
    };
    private boolean scrollable = false;
    private BaseScreen previousScreen;
    private long scrollPos = 0;
    private int textHeight;
    private int viewHeight;
    private Vector textLines;
    private Vector repeatLines;
    /**
     * Bit 1 enables OK (select) and bit 2 enables back, so 3 enables both.
     */
    private int buttonFlags;
    private int hintId;
    private int repeatHeight = 0;

    public static void show(BaseScreen previousScreen, int hintId, int buttonFlags) {
        // Example: hintId 103 checks flag 3. When that flag is set, the dialog is skipped and
        // previousScreen comes back at once.
        if (!hintShown[hintId % 100]) {
            HintDialog dialog = new HintDialog(previousScreen, hintId, buttonFlags);
            Application.sceneManager.setScreen(dialog);
        } else {
            Application.sceneManager.setScreen(previousScreen);
        }
    }

    private HintDialog(BaseScreen previousScreen, int hintId, int buttonFlags) {
        this.previousScreen = previousScreen;
        this.hintId = hintId;
        this.buttonFlags = buttonFlags;

        // Values other than 1, 2 and 3 set no soft-key icons.
        if (buttonFlags == 1) {
            setSoftKeyIcons(GameImages.sbOk, null);
        } else if (buttonFlags == 2) {
            setSoftKeyIcons(null, GameImages.sbBack);
        } else if (buttonFlags == 3) {
            setSoftKeyIcons(GameImages.sbOk, GameImages.sbBack);
        }

        // HINT_GOLD and ids of 100 or more get the generic info banner instead of the hint header.
        if (hintId != HINT_GOLD && hintId < 100) {
            setBanner(new InfoBanner(Application.texts.getString("ID_HINT_HEADER")));
        } else {
            setBanner(new InfoBanner(Application.texts.getString("ID_INFO")));
        }

        if (this.hintRepeatable[hintId % 100]) {
            repeatLines = ImageUtil.wrapText(Application.texts.getString("ID_HINT_REPEAT"), "+", Application.screenWidth, 0);
        } else {
            repeatLines = null;
        }

        if (repeatLines != null) {
            BitmapFont font = Application.smallFont;
            int textMargin = font.getLineHeight() >> 1;
            // The footer takes two half-lines per wrapped line, plus one line and a pixel. For
            // example, line height 10 and two lines give 20 + 10 + 1 = 31, and the banner shifts
            // up by 15.
            repeatHeight = (textMargin << 1) * repeatLines.size() + (textMargin << 1) + 1;
            bannerOffset = -repeatHeight / 2;
        }
        // Must run before viewHeight is read, because it sets contentHeight to the panel height.
        onEnter();

        viewHeight = contentHeight;
        if (hintId <= 100) {
            textLines = ImageUtil.wrapText(Application.texts.getString(hintIds[hintId]), "+", Application.screenWidth, 2);
        } else {
            // The number is formatted through the small font's mapText and placed between the two
            // halves of the message.
            textLines = ImageUtil.wrapText(Application.texts.getString("ID_HINT_END_OF_CHAMPIONSHIPS1")
                    + Application.smallFont.mapText(" " + (hintId - 100) + " ")
                    + Application.texts.getString("ID_HINT_END_OF_CHAMPIONSHIPS2"), "+", Application.screenWidth, 2);
        }

        textHeight = (1 + textLines.size()) * Application.largeFont.getLineHeight();
        // Scrolling is needed when the text plus one spare line exceeds the view. On screens 128
        // pixels wide or less, the side element stays hidden either way.
        scrollable = textHeight > viewHeight;
        sideVisible = scrollable;
        if (Application.screenWidth <= 128) {
            sideVisible = false;
        }

        if (hintId <= 100) {
            textLines = ImageUtil.wrapText(Application.texts.getString(hintIds[hintId]), "+", Application.screenWidth, 2);
        } else {
            textLines = ImageUtil.wrapText(Application.texts.getString("ID_HINT_END_OF_CHAMPIONSHIPS1")
                    + Application.smallFont.mapText(" " + (hintId - 100) + " ")
                    + Application.texts.getString("ID_HINT_END_OF_CHAMPIONSHIPS2"), "+", Application.screenWidth, 2);
        }

        // The final height is 2 pixels less, while scrollable was decided from the earlier value.
        textHeight = (1 + textLines.size()) * Application.largeFont.getLineHeight() - 2;
    }

    public final void paintContent(Graphics g) {
        int centerX = Application.screenWidth >> 1;
        int centerY = Application.screenHeight - 9 - 9;
        // A repeatable hint draws its footer above the bottom edge and then the text through
        // paintLines. A non-repeatable hint that fits draws its lines at a fixed offset and
        // returns. A non-repeatable scrolling hint goes straight to paintLines.
        if (hintRepeatable[hintId % 100]) {
            BitmapFont font = Application.smallFont;
            int textMargin = font.getLineHeight() >> 1;
            centerY -= textMargin;
            drawLines(g, repeatLines, centerX, centerY, 33, 0);
            centerY -= repeatLines.size() * (textMargin << 1);
        } else if (!scrollable) {
            drawLines(g, textLines, centerX, centerY - 69, 3, 2);
            return;
        }
        paintLines(g);
    }

    private void paintLines(Graphics g) {
        int lineHeight = Application.largeFont.getLineHeight();
        int inset = 0;
        if (!scrollable) {
            // Text that does not scroll is centred vertically by half the spare height.
            inset = (viewHeight - lineHeight * textLines.size()) / 2;
        }
        g.setClip(0, panelY, panelWidth, viewHeight);
        for (int i = 0; i < textLines.size(); i++) {
            // scrollPos is in 4096ths of a pixel and is zero or negative, so it moves lines
            // upward; lines outside the screen are skipped.
            int lineY = (panelY + (contentY + i * lineHeight + ((int) scrollPos) / 4096 + inset));
            if (lineY >= 0 && lineY <= Application.screenHeight) {
                drawText(g, (String) textLines.elementAt(i), 0 + panelWidth / 2, lineY, 17, 2);
            }
        }
    }

    protected final void onBack() {
        // Back leads to the main menu, not to previousScreen, and only when bit 2 is set.
        if ((buttonFlags & 2) > 0) {
            Application.sceneManager.setScreen(new MainMenu());
        }
    }

    protected final void onSelect() {
        if ((buttonFlags & 1) > 0) {
            Application.sceneManager.setScreen(previousScreen);
        }
    }

    /**
     * Up moves scrollPos toward 0 and down moves it toward the last page, at 30 units per time
     * unit. For example, line height 16, 10 lines and a 100-pixel view give maxOffset -(16 × (11 -
     * 6)) = -80 pixels, which is -327680 in scroll units.
     */
    public final void advance(long deltaTime) {
        super.advance(deltaTime);
        if (scrollable) {
            if (Application.isUpKeyDown()) {
                if (scrollPos < 0) {
                    scrollPos += deltaTime * ((long) 30);
                }
            }
            if (Application.isDownKeyDown()) {
                int lineHeight = Application.largeFont.getLineHeight();
                int maxOffset = -(lineHeight * ((1 + textLines.size()) - viewHeight / lineHeight));
                if (scrollPos > maxOffset * 4096) {
                    scrollPos -= deltaTime * ((long) 30);
                }
            }
        }
    }

    // Callback on key press event.
    protected final void onKeyPress(int key) {
        // Only FIRE acts, triggering select; other keys do nothing here.
        switch (canvas.getGameAction(key)) {
            case Canvas.FIRE:
                onSelect();
                break;
        }
    }

    protected final void onKeyRelease(int keyCode) {
    }

    /**
     * The content area covers the whole panel.
     */
    public final void onEnter() {
        this.contentX = 0;
        this.contentWidth = this.panelWidth;
        this.contentY = 0;
        this.contentHeight = this.panelHeight;
    }
}
