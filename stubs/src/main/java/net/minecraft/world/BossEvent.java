// Stand-in for Minecraft's BossEvent (a boss bar's title, colour and progress).
package net.minecraft.world;

import net.minecraft.network.chat.Component;

/** A boss bar; {@code overlay} (one bar or notches) only changes the look, so it is not kept. */
public abstract class BossEvent {
    protected Component name;
    protected float progress = 1.0F;
    protected final BossBarColor color;

    public BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
    }

    public void setName(Component name) {
        this.name = name;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public BossBarColor getColor() {
        return color;
    }

    /** Bar colours (those the mods use). */
    public enum BossBarColor {
        YELLOW
    }

    /** Bar styles (those the mods use): one unbroken bar. */
    public enum BossBarOverlay {
        PROGRESS
    }
}
