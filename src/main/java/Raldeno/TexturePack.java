package Raldeno;

/** Only the type of an unused field of RaceTrack. */
final class TexturePack
{
}
