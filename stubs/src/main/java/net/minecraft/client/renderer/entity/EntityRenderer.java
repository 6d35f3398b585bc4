// Stand-in for the game's base entity renderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Draws one kind of entity; the pose starts at the entity's feet. The base render draws a player's
 * name tag (after RenderNameTagEvent) when {@link #shouldShowName} allows it; other entities carry no
 * name here.
 */
public abstract class EntityRenderer<T extends Entity> {
    protected final Font font;
    /** Radius of the shadow under the entity (not drawn here). */
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context ctx) {
        this.font = ctx.getFont();
    }

    public void render(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        if (!(entity instanceof Player player) || !shouldShowName(entity)) return;
        RenderNameTagEvent event = new RenderNameTagEvent(entity, player.getDisplayName());
        NeoForge.EVENT_BUS.post(event);
        renderNameTag(event.getContent(), pose, buffers, light);
    }

    protected boolean shouldShowName(T entity) {
        return true;
    }

    /** The name tag: half a block above a player's head (1.8 blocks tall), facing the camera. */
    private void renderNameTag(Component name, PoseStack pose, MultiBufferSource buffers, int light) {
        String text = name.getString();
        pose.pushPose();
        pose.translate(0, 2.3, 0);
        pose.mulPose(Minecraft.getInstance().getEntityRenderDispatcher().cameraOrientation());
        pose.scale(0.025f, -0.025f, 0.025f);
        font.drawInBatch(text, -font.width(text) / 2f, 0, 0xFFFFFFFF, false, pose.last().pose(), buffers,
                Font.DisplayMode.SEE_THROUGH, 0x40000000, light);
        pose.popPose();
    }

    public abstract ResourceLocation getTextureLocation(T entity);
}
