// Stand-in for NeoForge's CommandEvent.
package net.neoforged.neoforge.event;

import com.mojang.brigadier.ParseResults;

import net.minecraft.commands.CommandSourceStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted after a command is parsed and before it runs; cancelling it stops the command. */
public class CommandEvent extends Event implements ICancellableEvent {
    private final ParseResults<CommandSourceStack> parse;

    public CommandEvent(ParseResults<CommandSourceStack> parse) {
        this.parse = parse;
    }

    /** The parsed command, with its context and source. */
    public ParseResults<CommandSourceStack> getParseResults() { return parse; }
}
