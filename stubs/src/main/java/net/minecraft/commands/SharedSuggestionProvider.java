// Stand-in for the game's SharedSuggestionProvider.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

/** A command source that can name what to suggest, and the prefix filter for suggestions. */
public interface SharedSuggestionProvider {
    Collection<String> getOnlinePlayerNames();

    /** Suggests each value that starts with what is typed (ignoring case). */
    static CompletableFuture<Suggestions> suggest(Iterable<String> values, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String value : values)
            if (value.toLowerCase(Locale.ROOT).startsWith(typed)) builder.suggest(value);
        return builder.buildFuture();
    }
}
