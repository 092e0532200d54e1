/*
 * Records one key code together with whether it is pressed.
 */
package Raldeno;

final class Option
{
    public int keyCode;
    public boolean pressed;

    Option(GameView gameView, int keyCode, boolean pressed)
    {
        this.keyCode = keyCode;
        this.pressed = pressed;
    }
}
