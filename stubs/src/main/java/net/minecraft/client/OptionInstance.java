// Stand-in for the game's option value holder.
package net.minecraft.client;

/** One client option's current value. */
public final class OptionInstance<T> {
    private T value;

    OptionInstance(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
