package Raldeno;

/** Type of GameView's key listener; the game never installs one. */
public interface InputHandler
{
}
