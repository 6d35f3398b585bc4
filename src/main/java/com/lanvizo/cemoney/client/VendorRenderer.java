/*
 * Renders a spinning sample item above each card vendor, with a three-line billboarded label:
 * amount and name, price, and stock, read from the block entity every frame. Nothing is drawn for
 * a vendor with no sample or a non-positive price. The label is also skipped once the camera is
 * more than 24 blocks away.
 */
package com.lanvizo.cemoney.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.lanvizo.cemoney.Money;
import com.lanvizo.cemoney.block.CardVendorBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Draws each card vendor's item above it — a slowly-spinning floating stack, the item's name,
 * the price, and stock — so the listing is visible without opening the screen. Only priced
 * vendors with a sample item are drawn.
 */
public class VendorRenderer implements BlockEntityRenderer<CardVendorBlockEntity> {

    private final Font font;

    public VendorRenderer(BlockEntityRendererProvider.Context ctx) {
        this.font = ctx.getFont();
    }

    @Override
    public void render(CardVendorBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        ItemStack stack = be.sample();
        if (stack.isEmpty() || be.price() <= 0) return;

        // Game time falls back to 0 when the entity has no level, which freezes the spin instead
        // of throwing.
        long time = be.getLevel() == null ? 0 : be.getLevel().getGameTime();

        // Floating, slowly-spinning sample item just above the terminal.
        pose.pushPose();
        pose.translate(0.5, 0.64, 0.5);
        // The item turns 2.5 degrees per tick, interpolated by partialTick, so a full turn takes
        // 144 ticks. For example, time 100 gives 250 degrees.
        pose.mulPose(Axis.YP.rotationDegrees((time + partialTick) * 2.5f % 360f));
        pose.scale(0.6f, 0.6f, 0.6f);
        Minecraft.getInstance().getItemRenderer().renderStatic(stack, ItemDisplayContext.GROUND,
                light, OverlayTexture.NO_OVERLAY, pose, buffers, be.getLevel(), 0);
        pose.popPose();

        // Labels are only drawn within 24 blocks of the camera.
        Vec3 cam = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        // Compares squared distances against 24*24 = 576 to avoid a square root.
        if (cam.distanceToSqr(Vec3.atCenterOf(be.getBlockPos())) > 24 * 24) return;

        String line1 = (be.buying() ? "BUYING " : "") + be.amount() + "x " + stack.getHoverName().getString();
        String line2 = Money.full(be.price());
        // In buying mode clientStock is shown as free room. In selling mode, stock below one
        // trade's amount reads as out of stock: 10 items with an amount of 16 shows OUT OF STOCK.
        String line3 = be.buying() ? "room: " + be.clientStock
                : (be.clientStock >= be.amount() ? be.clientStock + " in stock" : "OUT OF STOCK");

        // Billboarded text block above the item.
        pose.pushPose();
        pose.translate(0.5, 1.75, 0.5);
        pose.mulPose(Minecraft.getInstance().getEntityRenderDispatcher().cameraOrientation());
        // The negative Y scale makes text run downward, and 0.02 makes one font pixel 1/50 of a
        // block. Line offsets of -20, -10 and 0 therefore stack the name above the price above the
        // stock.
        pose.scale(0.02f, -0.02f, 0.02f);
        line(pose, buffers, line1, -20, 0xFFFFFFFF, light);
        line(pose, buffers, line2, -10, 0xFF7CF08A, light);
        line(pose, buffers, line3, 0, (!be.buying() && be.clientStock < be.amount()) ? 0xFFFF6060 : 0xFFB8B0A0, light);
        pose.popPose();
    }

    private void line(PoseStack pose, MultiBufferSource buffers, String text, int y, int color, int light) {
        // Half the text width is taken as a negative x offset, so each line is centered on the
        // vendor.
        float x = -font.width(text) / 2f;
        // Uses packed light 0xF000F0 (full brightness) instead of the light parameter, so labels
        // stay readable in darkness.
        font.drawInBatch(text, x, y, color, false, pose.last().pose(), buffers, Font.DisplayMode.NORMAL, Integer.MIN_VALUE, 0xF000F0);
    }

    @Override
    public boolean shouldRenderOffScreen(CardVendorBlockEntity be) {
        // Returning true keeps the label from being culled with the block's bounding box, since it
        // floats well above the block.
        return true;
    }
}
