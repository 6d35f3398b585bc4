// Stand-in for Brigadier's CommandNode.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

/** One node of the command tree: its children, who may use it, and the command it runs when the line ends here. */
public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Map<String, CommandNode<S>> literals = new LinkedHashMap<>();
    private final Map<String, CommandNode<S>> arguments = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public abstract String getName();

    public Command<S> getCommand() { return command; }

    public boolean canUse(S source) { return requirement.test(source); }

    public Collection<CommandNode<S>> getChildren() { return children.values(); }

    /** Adds a child; a child of the same name is merged (its command and children join the old one). */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> old = children.get(node.getName());
        if (old != null) {
            if (node.getCommand() != null) old.command = node.getCommand();
            for (CommandNode<S> child : node.getChildren()) old.addChild(child);
            return;
        }
        children.put(node.getName(), node);
        (node instanceof LiteralCommandNode ? literals : arguments).put(node.getName(), node);
    }

    /** The literal named by the next word if there is one, otherwise every argument child. */
    public Collection<CommandNode<S>> getRelevantNodes(StringReader input) {
        String rest = input.getRemaining();
        int space = rest.indexOf(' ');
        CommandNode<S> literal = literals.get(space < 0 ? rest : rest.substring(0, space));
        return literal != null ? List.of(literal) : arguments.values();
    }

    /** Reads this node's part of the line into the context, or throws. */
    public abstract void parse(StringReader reader, CommandContextBuilder<S> context) throws CommandSyntaxException;

    /** Completions for the text from {@code builder}'s start. */
    public abstract CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder)
            throws CommandSyntaxException;
}
