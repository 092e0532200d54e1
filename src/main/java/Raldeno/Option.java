package Raldeno;

final class Option
{
    public int value;
    public boolean enabled;

    Option(GameView gameView, int val, boolean en)
    {
        this.value = val;
        this.enabled = en;
    }
}
