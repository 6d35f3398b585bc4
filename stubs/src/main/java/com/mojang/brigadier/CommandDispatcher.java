// Stand-in for Brigadier's CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

/**
 * The command tree: registers literal trees, parses a line against it (literals first, then
 * arguments, skipping nodes whose requirement the source fails) and runs the command it ends on.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds a top-level command; a command of the same name is merged with it. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses a line (without the leading slash) for a source. */
    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), new CommandContextBuilder<>(source));
    }

    /** Tries each usable child at the cursor; the first that reads the whole line wins, else the one that got furthest. */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> context) {
        ParseResults<S> best = null;
        CommandSyntaxException error = null;
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(context.getSource())) continue;
            StringReader reader = new StringReader(original);
            CommandContextBuilder<S> ctx = context.copy();
            try {
                child.parse(reader, ctx);
                if (reader.canRead() && reader.peek() != ' ')
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
            } catch (CommandSyntaxException e) {
                error = e;
                continue;
            }
            ctx.withCommand(child.getCommand());
            ParseResults<S> result;
            if (reader.canRead(2) && !child.getChildren().isEmpty()) {
                reader.skip();
                result = parseNodes(child, reader, ctx);
            } else {
                result = new ParseResults<>(ctx, reader, child, null);
            }
            if (!result.getReader().canRead() && result.error == null) return result;
            if (best == null || result.getReader().getCursor() > best.getReader().getCursor()) best = result;
        }
        return best != null ? best : new ParseResults<>(context, original, node, error);
    }

    /** Runs a parsed line; a line that is not a whole command throws the syntax error for it. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.error != null) throw parse.error;
            throw reader.error(parse.node == root ? "Unknown or incomplete command" : "Incorrect argument for command");
        }
        Command<S> command = parse.getContext().getCommand();
        if (command == null) throw reader.error("Unknown or incomplete command");
        return command.run(parse.getContext().build());
    }

    /** What may follow the line's last space: literal names and the arguments' suggestions, sorted. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getReader().getString();
        int start = input.lastIndexOf(' ') + 1;
        S source = parse.getContext().getSource();
        ParseResults<S> head = parse(input.substring(0, Math.max(0, start - 1)), source);
        if (head.getReader().canRead()) return Suggestions.empty();
        CommandContext<S> context = head.getContext().build();
        TreeSet<String> texts = new TreeSet<>();
        for (CommandNode<S> child : head.node.getChildren()) {
            if (!child.canUse(source)) continue;
            try {
                texts.addAll(child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
            } catch (CommandSyntaxException e) {
                // A provider that cannot answer adds nothing.
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(new ArrayList<>(texts)));
    }
}
