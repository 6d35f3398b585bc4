// Stand-in for the game's model part.
package net.minecraft.client.model.geom;

/** One posable part of a model: only its rotation (radians) is kept; it has no geometry. */
public final class ModelPart {
    public float xRot;
    public float yRot;
    public float zRot;

    /** Back to the rest pose. */
    public void resetPose() {
        xRot = yRot = zRot = 0;
    }

    /** Takes the other part's rotation. */
    public void copyFrom(ModelPart other) {
        xRot = other.xRot;
        yRot = other.yRot;
        zRot = other.zRot;
    }
}
