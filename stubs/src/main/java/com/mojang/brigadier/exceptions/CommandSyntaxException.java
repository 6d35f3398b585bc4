// Stand-in for Brigadier's CommandSyntaxException.
package com.mojang.brigadier.exceptions;

/** A command that cannot be parsed or run; the message is shown to the source as a failure. */
public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    /** An error with no place in the line (thrown while a command runs). */
    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    /** An error at a place in the line. */
    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    /** The line from ten characters before the error to its end, then {@code <--[HERE]}; null without a place. */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int from = Math.max(0, Math.min(cursor, input.length()) - 10);
        return (from > 0 ? "..." : "") + input.substring(from) + "<--[HERE]";
    }
}
