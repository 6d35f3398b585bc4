// Stand-in for Brigadier's StringArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A text argument: one word, a word or quoted phrase, or the rest of the line. */
public class StringArgumentType implements ArgumentType<String> {
    private enum Kind { WORD, GREEDY }

    private final Kind kind;

    private StringArgumentType(Kind kind) {
        this.kind = kind;
    }

    /** Letters, digits and {@code _ - . +} up to the next space. */
    public static StringArgumentType word() { return new StringArgumentType(Kind.WORD); }

    /** Everything to the end of the line. */
    public static StringArgumentType greedyString() { return new StringArgumentType(Kind.GREEDY); }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        return switch (kind) {
            case WORD -> reader.readUnquotedString();
            case GREEDY -> {
                String text = reader.getRemaining();
                reader.setCursor(reader.getString().length());
                yield text;
            }
        };
    }
}
