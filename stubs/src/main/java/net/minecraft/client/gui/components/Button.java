// Stand-in for the game's button widget.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A button: a click runs its action. */
public class Button extends AbstractWidget {
    private final OnPress onPress;

    /** What a button does when pressed. */
    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /**
     * Only a mouse click presses this stub's button; the game's button also presses on Enter or
     * Space while focused, which the inherited keyPressed here ignores.
     */
    @Override
    protected void onClick(double mouseX, double mouseY) {
        onPress.onPress(this);
    }

    /** Builds a button. */
    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;
        private Tooltip tooltip;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder tooltip(Tooltip tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Button build() {
            Button b = new Button(x, y, width, height, message, onPress);
            b.setTooltip(tooltip);
            return b;
        }
    }
}
