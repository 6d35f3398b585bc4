// Stand-in for the game's blank scoreboard number format.
package net.minecraft.network.chat.numbers;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Shows no number at all. */
public final class BlankFormat implements NumberFormat {
    public static final BlankFormat INSTANCE = new BlankFormat();

    private BlankFormat() {}

    @Override
    public MutableComponent format(int score) {
        return Component.empty();
    }
}
