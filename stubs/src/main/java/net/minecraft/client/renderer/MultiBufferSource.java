// Stand-in for the game's source of render buffers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Nothing is drawn: each text, item, block or model rendered into it is recorded as a line. */
public class MultiBufferSource {
    private final List<String> drawn = new ArrayList<>();

    public VertexConsumer getBuffer(RenderType type) {
        return new VertexConsumer(this, type);
    }

    /** Records one thing drawn. */
    public void standinDraw(String what) {
        drawn.add(what);
    }

    /** Records one thing drawn at the point (x, y, z) of the given transform, in world coordinates. */
    public void standinDraw(String what, Matrix4f pose, float x, float y, float z) {
        Vector3f p = pose.transformPosition(x, y, z, new Vector3f());
        drawn.add(String.format(Locale.ROOT, "%s at (%.2f, %.2f, %.2f)", what, p.x, p.y, p.z));
    }

    /** What was drawn since the last call, in order. */
    public List<String> standinTake() {
        List<String> out = new ArrayList<>(drawn);
        drawn.clear();
        return out;
    }
}
