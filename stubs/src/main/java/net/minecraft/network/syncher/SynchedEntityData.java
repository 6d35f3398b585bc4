// Stand-in for Minecraft's SynchedEntityData (an entity's fields shared with clients).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An entity's synced fields. Client and server see the same entity object in the stand-in host,
 * so a set value is at once what clients see.
 */
public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Map<Integer, Object> values;

    private SynchedEntityData(Map<Integer, Object> values) {
        this.values = values;
    }

    /** A new field key for an entity class ({@code owner}: the class that declares it). */
    public static <T> EntityDataAccessor<T> defineId(Class<?> owner,
                                                     EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id())) {
            throw new IllegalArgumentException("Field " + key.id() + " was never defined");
        }
        return (T) values.get(key.id());
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.id())) {
            throw new IllegalArgumentException("Field " + key.id() + " was never defined");
        }
        values.put(key.id(), value);
    }

    /** Collects the fields and their defaults while an entity is made. */
    public static class Builder {
        private final Map<Integer, Object> values = new HashMap<>();

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (values.containsKey(key.id())) {
                throw new IllegalArgumentException("Field " + key.id() + " defined twice");
            }
            values.put(key.id(), value);
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(values);
        }
    }
}
