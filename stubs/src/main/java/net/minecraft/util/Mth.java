// Stand-in for the game's math helpers.
package net.minecraft.util;

/** Small math helpers. */
public final class Mth {
    public static float sin(float radians) {
        return (float) Math.sin(radians);
    }

    public static double clamp(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }
}
