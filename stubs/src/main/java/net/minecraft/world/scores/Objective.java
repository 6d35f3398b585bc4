// Stand-in for Minecraft's scoreboard Objective.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/** A named objective with a title, as sent to clients for a sidebar. */
public class Objective {
    private final String name;
    private final Component displayName;

    /**
     * The scoreboard, criterion, render type, {@code displayAutoUpdate} and number format only
     * matter to a real scoreboard's bookkeeping; the packets that carry them print the title only.
     */
    public Objective(Scoreboard scoreboard, String name, ObjectiveCriteria criteria, Component displayName,
                     ObjectiveCriteria.RenderType renderType, boolean displayAutoUpdate, NumberFormat numberFormat) {
        this.name = name;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public Component getDisplayName() {
        return displayName;
    }
}
