// Stand-in for Brigadier's ParseResults.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

/** A parsed command line: the context so far, where reading stopped, and the error that stopped it. */
public class ParseResults<S> {
    private final CommandContextBuilder<S> context;
    private final StringReader reader;
    /** The last node the parse reached (the root when nothing matched). */
    final CommandNode<S> node;
    /** Why the parse stopped early, or null. */
    final CommandSyntaxException error;

    ParseResults(CommandContextBuilder<S> context, StringReader reader, CommandNode<S> node,
            CommandSyntaxException error) {
        this.context = context;
        this.reader = reader;
        this.node = node;
        this.error = error;
    }

    public CommandContextBuilder<S> getContext() { return context; }

    public StringReader getReader() { return reader; }
}
