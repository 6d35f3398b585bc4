// Stand-in for the game's text style.
package net.minecraft.network.chat;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

/** Colour, formats and click action of a piece of text. Immutable: each change returns a new style. */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null, null, null);

    /**
     * Unlike the game's Style, this stub keeps no hover event, insertion or font, so none of them
     * can be set or carried over.
     */
    @Nullable final Integer color;
    @Nullable final Boolean bold;
    @Nullable final Boolean italic;
    @Nullable final Boolean underlined;
    @Nullable final Boolean strikethrough;
    @Nullable final Boolean obfuscated;
    @Nullable final ClickEvent clickEvent;

    Style(Integer color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
          Boolean obfuscated, ClickEvent clickEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
    }

    public Style withColor(ChatFormatting format) {
        return withColor(format.getColor());
    }

    public Style withColor(int rgb) {
        return new Style(rgb, bold, italic, underlined, strikethrough, obfuscated, clickEvent);
    }

    public Style withBold(Boolean on) {
        return new Style(color, on, italic, underlined, strikethrough, obfuscated, clickEvent);
    }

    public Style withUnderlined(Boolean on) {
        return new Style(color, bold, italic, on, strikethrough, obfuscated, clickEvent);
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, event);
    }

    /** Applies a colour or format; RESET clears everything. */
    Style applyFormat(ChatFormatting f) {
        if (f.isColor()) return withColor(f.getColor());
        return switch (f) {
            case BOLD -> withBold(true);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, obfuscated, clickEvent);
            case UNDERLINE -> withUnderlined(true);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated, clickEvent);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true, clickEvent);
            default -> EMPTY;
        };
    }
}
