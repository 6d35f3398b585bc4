// Stand-in for Minecraft's scoreboard DisplaySlot.
package net.minecraft.world.scores;

/** Where an objective is shown (the slot the mods use). */
public enum DisplaySlot {
    SIDEBAR("sidebar");

    private final String name;

    DisplaySlot(String name) {
        this.name = name;
    }

    public String getSerializedName() {
        return name;
    }
}
