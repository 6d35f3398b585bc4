// Stand-in for the game's mouse handler.
package net.minecraft.client;

/** The pointer position in screen pixels, moved by the console's {@code mouse X Y}. */
public class MouseHandler {
    private double x;
    private double y;

    public double xpos() {
        return x;
    }

    public double ypos() {
        return y;
    }

    /** Moves the pointer (the host's mouse verb). */
    public void standinMove(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
