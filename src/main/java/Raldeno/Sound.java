package Raldeno;

/** Short sound effects, quiet unless sound is on. */
public final class Sound
{
    public static void reset()
    {
        Application.stopMidi();
    }

    /** A gate passed on the wrong side. */
    public static void playBonus()
    {
        if (!Application.soundEnabled) return;
        try
        {
            javax.microedition.media.Manager.playTone(72, 150, 80);
        }
        catch (Exception e)
        {
        }
    }
}
