// Stand-in for the game's player model.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Locale;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** The player model's posable parts; drawing it records the model, its tint and its non-rest rotations. */
public class PlayerModel<T extends LivingEntity> {
    public final ModelPart head = new ModelPart();
    public final ModelPart hat = new ModelPart();
    public final ModelPart body = new ModelPart();
    public final ModelPart jacket = new ModelPart();
    public final ModelPart rightArm = new ModelPart();
    public final ModelPart leftArm = new ModelPart();
    public final ModelPart rightSleeve = new ModelPart();
    public final ModelPart leftSleeve = new ModelPart();
    public final ModelPart rightLeg = new ModelPart();
    public final ModelPart leftLeg = new ModelPart();
    public final ModelPart rightPants = new ModelPart();
    public final ModelPart leftPants = new ModelPart();
    public boolean crouching;
    public boolean young;
    public boolean riding;
    private final boolean slim;

    /**
     * The root is ignored: each part is a fresh ModelPart with no geometry, whereas the game's
     * model takes its parts from the root's children.
     */
    public PlayerModel(ModelPart root, boolean slim) {
        this.slim = slim;
    }

    /**
     * No vertices are drawn, and only rotated head, body, arm and leg poses are listed, so hat,
     * jacket, sleeve and pants poses never show.
     */
    public void renderToBuffer(PoseStack pose, VertexConsumer buffer, int light, int overlay, int color) {
        StringBuilder s = new StringBuilder("model player ").append(slim ? "slim" : "wide")
                .append(String.format(Locale.ROOT, ", tint %08X", color));
        part(s, "head", head);
        part(s, "body", body);
        part(s, "rightArm", rightArm);
        part(s, "leftArm", leftArm);
        part(s, "rightLeg", rightLeg);
        part(s, "leftLeg", leftLeg);
        buffer.standinDraw(s.toString(), pose.last().pose());
    }

    private static void part(StringBuilder s, String name, ModelPart p) {
        if (p.xRot != 0 || p.yRot != 0 || p.zRot != 0) {
            s.append(String.format(Locale.ROOT, ", %s (%.2f, %.2f, %.2f)", name, p.xRot, p.yRot, p.zRot));
        }
    }
}
