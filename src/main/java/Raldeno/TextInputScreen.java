/*
 * Multi-tap text entry whose text stays glyph-encoded, since each character is mapped through
 * smallFont before it is appended. lastKey, tapIndex and lastTapTime carry the multi-tap state
 * from one press to the next. Most presses end by passing the key code to handleKeyInput; FIRE and
 * a digit refused at the length limit return first.
 */
package Raldeno;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Edits a short glyph-encoded text with the handset's keys: the digit keys type letters
 * by multi-tap, other character keys type themselves, LEFT deletes the last character.
 * The left soft key and FIRE confirm, the right soft key calls editName.
 */
public abstract class TextInputScreen extends BaseScreen
{
    private static final String[] KEY_CHARS = { " 0", ".-1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };
    /**
     * A new character is refused at 12, but a repeated tap replaces the last one and so still
     * works at the limit.
     */
    private static final int MAX_LENGTH = 12;

    protected String text;
    /**
     * -1 means no multi-tap in progress; every non-digit key sets it, so the next digit starts a
     * fresh character.
     */
    private int lastKey = -1;
    private int tapIndex = 0;
    private long lastTapTime = 0L;

    public TextInputScreen(String initial)
    {
        text = initial == null ? "" : initial;
    }

    protected abstract void editName();

    protected abstract void confirmName();

    protected abstract void handleKeyInput(int keyCode);

    public void onEnter()
    {
    }

    public void paintContent(Graphics g)
    {
        String shown = text;
        // The cursor blinks: time/6144 flips parity, so it shows for 6144 time units and hides for
        // the next 6144.
        if ((time / 6144L) % 2L == 0L) shown += Application.smallFont.mapText("_");
        drawText(g, shown, Application.screenWidth / 2, panelY + panelHeight / 2, Graphics.HCENTER | Graphics.VCENTER, 0);
    }

    protected void onSelect()
    {
        confirmName();
    }

    protected void onBack()
    {
        editName();
    }

    protected void onKeyRelease(int keyCode)
    {
    }

    protected void onKeyPress(int keyCode)
    {
        long now = System.currentTimeMillis();
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
        {
            String chars = KEY_CHARS[keyCode - Canvas.KEY_NUM0];
            // The same key again within 1000 ms replaces the last character with the next one on
            // that key; e.g. taps on 2 give a, b, c, 2, then wrap back to a.
            if (keyCode == lastKey && now - lastTapTime < 1000L && text.length() > 0)
            {
                tapIndex = (tapIndex + 1) % chars.length();
                text = text.substring(0, text.length() - 1);
            }
            else
            {
                tapIndex = 0;
                if (text.length() >= MAX_LENGTH) return;
            }
            char c = chars.charAt(tapIndex);
            // Only the first character of the text is upper-cased.
            if (text.length() == 0) c = Character.toUpperCase(c);
            text += Application.smallFont.mapText(String.valueOf(c));
            lastKey = keyCode;
            lastTapTime = now;
        }
        else if (keyCode > 32 && keyCode < 127 && Application.smallFont.indexOf((short)keyCode) >= 0)
        {
            lastKey = -1;
            if (text.length() < MAX_LENGTH) text += Application.smallFont.mapText(String.valueOf((char)keyCode));
        }
        else
        {
            lastKey = -1;
            int action = canvas.getGameAction(keyCode);
            if (action == Canvas.LEFT && text.length() > 0)
            {
                text = text.substring(0, text.length() - 1);
            }
            else if (action == Canvas.FIRE)
            {
                confirmName();
                return;
            }
        }
        handleKeyInput(keyCode);
    }
}
