// Stand-in for the game's text field widget.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/**
 * A one-line text field with its cursor at the end: typed characters are added and Backspace
 * removes the last one, while the value stays within the maximum length and passes the filter.
 * Each change is handed to the responder.
 */
public class EditBox extends AbstractWidget {
    /** GLFW code of the Backspace key. */
    private static final int BACKSPACE = 259;

    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String getValue() {
        return value;
    }

    /** Takes the text (cut to the maximum length) when the filter accepts it. */
    public void setValue(String text) {
        String next = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (!filter.test(next)) return;
        value = next;
        if (responder != null) responder.accept(value);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value.substring(0, maxLength));
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    /** Grey text shown while the field is empty. */
    public void setHint(Component hint) {
        this.hint = hint;
    }

    /** The hint, or null. */
    public Component standinHint() {
        return hint;
    }

    /** Whether typing goes into the field now. */
    public boolean canConsumeInput() {
        return active && isFocused();
    }

    @Override
    public boolean charTyped(char c, int mods) {
        if (!canConsumeInput()) return false;
        // Control characters and the formatting sign are never typed into a field.
        if (c >= ' ' && c != 127 && c != '\u00a7' && value.length() < maxLength) setValue(value + c);
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        if (!canConsumeInput() || key != BACKSPACE) return false;
        if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
        return true;
    }
}
