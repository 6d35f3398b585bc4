// Stand-in for Brigadier's SuggestionsBuilder.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** Collects completions for the text from {@code start} to the end of the line. */
public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<String> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    /** The text typed so far for this completion. */
    public String getRemaining() { return input.substring(start); }

    /** Adds a completion, unless it is exactly what is already typed. */
    public SuggestionsBuilder suggest(String text) {
        if (!text.equals(getRemaining())) result.add(text);
        return this;
    }

    public Suggestions build() { return new Suggestions(result); }

    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
