// Stand-in for the game's matrix stack used while rendering.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of transforms (JOML matrices); drawing code reads the top one to place what it draws. */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(new Matrix4f()));
    }

    /** One entry of the stack. */
    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        /** The position matrix. */
        public Matrix4f pose() {
            return pose;
        }
    }

    /** Saves a copy of the current transform. */
    public void pushPose() {
        stack.push(new Pose(new Matrix4f(stack.peek().pose)));
    }

    /** Goes back to the transform saved by the matching {@link #pushPose()}. */
    public void popPose() {
        stack.pop();
    }

    /** The current transform. */
    public Pose last() {
        return stack.peek();
    }

    public void translate(double x, double y, double z) {
        stack.peek().pose.translate((float) x, (float) y, (float) z);
    }

    public void scale(float x, float y, float z) {
        stack.peek().pose.scale(x, y, z);
    }

    public void mulPose(Quaternionf rotation) {
        stack.peek().pose.rotate(rotation);
    }
}
