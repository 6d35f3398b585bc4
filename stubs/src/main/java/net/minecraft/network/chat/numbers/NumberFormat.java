// Stand-in for the game's scoreboard number format.
package net.minecraft.network.chat.numbers;

import net.minecraft.network.chat.MutableComponent;

/** How a score's number is shown next to a sidebar line. */
public interface NumberFormat {
    MutableComponent format(int score);
}
