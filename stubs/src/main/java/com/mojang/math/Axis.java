/** Stand-in for Mojang's Axis: rotations about the unit axes. */
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@FunctionalInterface
public interface Axis {
    /**
     * Mojang's Axis also has XN, YN, ZP and ZN.
     */
    Axis XP = radians -> new Quaternionf().rotationAxis(radians, new Vector3f(1, 0, 0));
    Axis YP = radians -> new Quaternionf().rotationAxis(radians, new Vector3f(0, 1, 0));

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
