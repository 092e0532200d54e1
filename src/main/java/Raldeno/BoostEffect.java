package Raldeno;

/** Held by a rider while a boost runs; the HUD only tests it for null. */
final class BoostEffect
{
}
