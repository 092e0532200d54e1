package Raldeno;

import javax.microedition.lcdui.Graphics;

/** A screen shown by ChampionshipManager during a race. */
public interface GameScreen
{
    void onShow();

    void onHide();

    boolean isModal();

    void paint(Graphics g);

    void onAction(int keyCode);

    void tick(long delta);
}
