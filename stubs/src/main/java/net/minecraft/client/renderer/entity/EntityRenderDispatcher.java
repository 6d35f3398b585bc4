// Stand-in for the game's entity render dispatcher.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;

import org.joml.Quaternionf;

/** Gives renderers the camera's orientation, for text that faces the camera. */
public class EntityRenderDispatcher {
    public Quaternionf cameraOrientation() {
        return Minecraft.getInstance().gameRenderer.getMainCamera().rotation();
    }
}
