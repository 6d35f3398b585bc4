// Stand-in for the game's world renderer front end.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

/** Holds the camera. */
public class GameRenderer {
    private final Camera camera = new Camera();

    public Camera getMainCamera() {
        return camera;
    }
}
