// Stand-in for the game's camera.
package net.minecraft.client;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/** First-person camera: at the local player's eyes, turned the way the player looks. */
public class Camera {
    /** Eye height of a standing player. */
    private static final double EYE = 1.62;

    /** Where the camera is (the origin while nobody is logged in). */
    public Vec3 getPosition() {
        Player p = Minecraft.getInstance().player;
        return p == null ? new Vec3(0, 0, 0) : new Vec3(p.getX(), p.getY() + EYE, p.getZ());
    }

    /** The camera's rotation, from the player's yaw and pitch. */
    public Quaternionf rotation() {
        Player p = Minecraft.getInstance().player;
        if (p == null) return new Quaternionf();
        return new Quaternionf().rotationYXZ((float) Math.toRadians(180 - p.getYRot()),
                (float) Math.toRadians(-p.getXRot()), 0);
    }
}
