// Stand-in for the game's state definition (the properties and states of a block).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.world.level.block.state.properties.Property;

/**
 * The properties an owner's states have. Each combination of values is one state object, made the
 * first time it is asked for and the same object after that, so states compare by identity.
 */
public final class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory;
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>();

    private StateDefinition(O owner, List<Property<?>> properties,
                            BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        this.factory = factory;
    }

    /** The state with every property at its first value. */
    public S any() {
        Map<Property<?>, Comparable<?>> values = new HashMap<>();
        for (Property<?> p : properties) values.put(p, p.getPossibleValues().iterator().next());
        return state(values);
    }

    /** The properties, in the order they were added. */
    public Collection<Property<?>> getProperties() {
        return Collections.unmodifiableList(properties);
    }

    /** The property with this name, or null. */
    Property<?> getProperty(String name) {
        for (Property<?> p : properties) if (p.getName().equals(name)) return p;
        return null;
    }

    /** The one state with exactly these values. */
    S state(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(Map.copyOf(values), v -> factory.apply(owner, v));
    }

    /** Collects the properties an owner declares. */
    public static final class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... props) {
            for (Property<?> p : props) {
                for (Property<?> q : properties) {
                    if (q.getName().equals(p.getName())) {
                        throw new IllegalArgumentException("Duplicate property " + p.getName() + " on " + owner);
                    }
                }
                properties.add(p);
            }
            return this;
        }

        /** The definition; the factory makes a state from its owner and values. */
        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
