// Stand-in for the game's block state property.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

/** A named property of a block state with a fixed set of values; the first value is the default. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) {
        this.name = name;
    }

    /** The name shown in a state's text, as in {@code active=true}. */
    public String getName() {
        return name;
    }

    /** Every value the property can take, in order. */
    public abstract Collection<T> getPossibleValues();

    /** The text form of one value. */
    public abstract String getName(T value);

    /** The value a text form stands for, empty when it stands for none. */
    public abstract Optional<T> getValue(String text);
}
