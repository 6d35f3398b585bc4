// Stand-in for the game's rotation axis helper.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis that turns an angle into a JOML quaternion. */
@FunctionalInterface
public interface Axis {
    /** The positive Y axis. */
    Axis YP = radians -> new Quaternionf().rotationY(radians);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
