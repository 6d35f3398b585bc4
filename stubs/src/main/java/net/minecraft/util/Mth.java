// Stand-in for the game's math helpers.
package net.minecraft.util;

/** Small math helpers. */
public final class Mth {
    /** Degrees to radians, as a float factor. */
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

    public static float sin(float radians) {
        return (float) Math.sin(radians);
    }

    public static double clamp(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }
}
