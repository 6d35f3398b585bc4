/*
 * Draws a podium statue entity as a posed player model standing on a pedestal built from scaled
 * block renders, with its place number on a metal plaque. render picks the skin and the slim or
 * wide model, resets the pose, poses by place and syncs the outer layers. It then rotates by the
 * entity's yaw, draws the pedestal and lifts the model to the pedestal's height. Skins come from a
 * shared static cache that fills asynchronously; until a lookup finishes, the default skin for the
 * name's offline UUID is used. Statues with an empty player name draw a tinted default skin.
 */
package com.lanvizo.cemoney.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.lanvizo.cemoney.PodiumStatue;
import com.lanvizo.cemoney.Podiums;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SkullBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Player-model statue showing the player's skin on a pedestal with a numbered
 *  plaque; the pose and plaque metal depend on the place (gold, iron, copper). */
public class StatueRenderer extends EntityRenderer<PodiumStatue> {
    /**
     * Both arm widths are baked once, and the skin's model type picks which one to draw.
     */
    private final PlayerModel<?> wide, slim;
    // Profile + skin cache: name -> skin once Mojang's texture loads (async).
    private static final Map<String, PlayerSkin> SKINS = new ConcurrentHashMap<>();
    /**
     * Marks names that have already been requested, shared across renderers and threads; names
     * stay marked, so a lookup that yields nothing is never repeated.
     */
    private static final Map<String, Boolean> ASKED = new ConcurrentHashMap<>();

    public StatueRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.wide = new PlayerModel<>(ctx.bakeLayer(ModelLayers.PLAYER), false);
        this.slim = new PlayerModel<>(ctx.bakeLayer(ModelLayers.PLAYER_SLIM), true);
        this.shadowRadius = 0.4f;
    }

    /** Real skin once Mojang answers; offline-UUID default skin until then (and
     *  forever if the profile lookup is unavailable). */
    static PlayerSkin skin(String name) {
        PlayerSkin got = SKINS.get(name);
        if (got != null) return got;
        // putIfAbsent returns null only for the first caller, so only one fetch starts per name.
        if (ASKED.putIfAbsent(name, true) == null) {
            // The profile fetch and the skin load both complete later; the skin lands in SKINS and
            // is picked up by later frames.
            SkullBlockEntity.fetchGameProfile(name)
                .thenAccept(p -> p.ifPresent(profile -> Minecraft.getInstance().getSkinManager()
                    .getOrLoad(profile).thenAccept(skin -> SKINS.put(name, skin))));
        }
        // The offline UUID depends only on the name, so each name's placeholder skin stays the
        // same.
        UUID offline = UUIDUtil.createOfflinePlayerUUID(name);
        return DefaultPlayerSkin.get(offline);
    }

    @Override
    public void render(PodiumStatue e, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        String name = e.player();
        boolean empty = name.isEmpty();
        PlayerSkin skin = empty ? DefaultPlayerSkin.get(new UUID(0, 0))
            : skin(name);
        PlayerModel<?> model = skin.model() == PlayerSkin.Model.SLIM ? slim : wide;
        // The models are shared by every statue, so the last statue's angles must be cleared
        // before posing this one.
        resetPose(model);
        // t advances by one tenth per tick and drives the sine sway.
        float t = (e.tickCount + partial) * 0.1f;
        switch (e.place()) {
            case 1 -> { // first: both arms raised
                model.rightArm.zRot = 2.7052603f + Mth.sin(t) * 0.08f;
                model.leftArm.zRot = -2.7052603f - Mth.sin(t) * 0.08f;
                model.head.xRot = -0.15f;
            }
            case 2 -> { // second: waving
                // Degrees are converted to radians, so the arm waves between 122 and 158 degrees.
                model.rightArm.zRot = Mth.DEG_TO_RAD * (140f + Mth.sin(t * 2.5f) * 18f);
                model.leftArm.zRot = -0.10f;
            }
            default -> { // others: right arm raised forward across the body
                model.rightArm.xRot = -1.9198622f;
                model.rightArm.zRot = 0.6981317f;
                model.leftArm.zRot = -0.08f;
            }
        }
        // Overlay layers copy their base part's transform after posing; otherwise the outer skin
        // layer would stay in the rest pose.
        model.hat.copyFrom(model.head);
        model.rightSleeve.copyFrom(model.rightArm);
        model.leftSleeve.copyFrom(model.leftArm);
        model.rightPants.copyFrom(model.rightLeg);
        model.leftPants.copyFrom(model.leftLeg);
        model.jacket.copyFrom(model.body);

        float h = Podiums.height(e.place()); // pedestal height for this place
        pose.pushPose();
        // Rotating before the pedestal is drawn keeps the plaque facing the same way as the
        // statue.
        pose.mulPose(Axis.YP.rotationDegrees(180f - e.getYRot()));
        pedestal(e.place(), h, pose, buffers, light);
        pose.translate(0, h, 0); // stand on top of the pedestal
        // Flip into the player model's upside-down model space and lift it onto the pedestal.
        pose.scale(-0.9375f, -0.9375f, 0.9375f);
        pose.translate(0, -1.501f, 0);
        // Empty podiums render a grey-tinted default skin.
        int color = empty ? 0xFF707070 : 0xFFFFFFFF;
        ResourceLocation tex = skin.texture();
        // The colour argument multiplies the texture, which is how the empty-podium tint is
        // applied.
        model.renderToBuffer(pose, buffers.getBuffer(RenderType.entityTranslucent(tex)),
            light, OverlayTexture.NO_OVERLAY, color);
        pose.popPose();
        super.render(e, yaw, partial, pose, buffers, light);
    }

    /** Pedestal of scaled blocks with a metal number plaque on its front. */
    private void pedestal(int place, float h, PoseStack pose, MultiBufferSource buffers, int light) {
        var blocks = Minecraft.getInstance().getBlockRenderer();
        int overlay = OverlayTexture.NO_OVERLAY;
        // Base slab, pillar and cap.
        box(blocks, Blocks.POLISHED_ANDESITE.defaultBlockState(), -.5f, 0, -.5f, 1f, .14f, 1f, pose, buffers, light, overlay);
        box(blocks, Blocks.SMOOTH_STONE.defaultBlockState(), -.42f, .14f, -.42f, .84f, h - .26f, .84f, pose, buffers, light, overlay);
        box(blocks, Blocks.POLISHED_ANDESITE.defaultBlockState(), -.48f, h - .12f, -.48f, .96f, .12f, .96f, pose, buffers, light, overlay);
        // Number plaque on the front face (-Z), clear of the cap.
        Block plaque = place == 1 ? Blocks.GOLD_BLOCK
            : place == 2 ? Blocks.IRON_BLOCK : Blocks.WAXED_COPPER_BLOCK;
        // Plaque height is at most 0.34 and shrinks on short pedestals. py centres the plaque on
        // the pillar, which spans 0.14 to h - 0.12. For h 1.0, ph is 0.34 and py is 0.14 + (1.0 -
        // 0.26 - 0.34) / 2 = 0.34, so the plaque's centre sits at 0.51.
        float ph = Math.min(0.34f, h - 0.36f);
        float py = 0.14f + (h - 0.26f - ph) / 2f;
        box(blocks, plaque.defaultBlockState(), -.17f, py, -.45f, .34f, ph, .03f, pose, buffers, light, overlay);
        // Place number drawn in front of the plaque (polygon offset keeps it off the plaque).
        pose.pushPose();
        // Places the text centre on the plaque's centre, just in front of its face at -0.45.
        pose.translate(0, py + ph / 2f, -.4525f);
        pose.mulPose(Axis.YP.rotationDegrees(180f)); // face outward
        // Negative Y flips the text upright because font coordinates grow downward.
        pose.scale(0.025f, -0.025f, 0.025f);
        String n = String.valueOf(place);
        Font font = Minecraft.getInstance().font;
        font.drawInBatch(n, -font.width(n) / 2f, -4, 0xFF2A2218, false, pose.last().pose(),
            buffers, Font.DisplayMode.POLYGON_OFFSET, 0, light);
        pose.popPose();
    }

    /**
     * Fits a unit block render to the box at x, y, z with size w, h, d by translating and then
     * scaling; push and pop keep the transform local.
     */
    private static void box(BlockRenderDispatcher blocks,
                            BlockState state,
                            float x, float y, float z, float w, float h, float d,
                            PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        pose.pushPose();
        pose.translate(x, y, z);
        pose.scale(w, h, d);
        blocks.renderSingleBlock(state, pose, buffers, light, overlay);
        pose.popPose();
    }

    private static void resetPose(PlayerModel<?> m) {
        m.head.resetPose(); m.body.resetPose();
        m.rightArm.resetPose(); m.leftArm.resetPose();
        m.rightLeg.resetPose(); m.leftLeg.resetPose();
        // These flags are cleared as well, so state left by an earlier use of the shared model
        // cannot carry over.
        m.crouching = false; m.young = false; m.riding = false;
    }

    @Override
    public ResourceLocation getTextureLocation(PodiumStatue e) {
        // Uses the same skin choice as render, so both report the same texture.
        return e.player().isEmpty()
            ? DefaultPlayerSkin.get(new UUID(0, 0)).texture()
            : skin(e.player()).texture();
    }

    /** No floating name tag — the number plaque already ranks the statue. */
    @Override
    protected boolean shouldShowName(PodiumStatue e) {
        return false;
    }
}
