// Stand-in for the game's Commands.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;

import javax.annotation.Nullable;

import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.CommandEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The server's command dispatcher and the way a typed command line is run. */
public class Commands {
    private static final Logger LOG = LoggerFactory.getLogger("Commands");
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** The game's own commands; only /gamemode MODE [PLAYERS] (the player who runs it, or those selected) is needed here. */
    public Commands() {
        dispatcher.register(literal("gamemode").requires(s -> s.hasPermission(2))
                .then(argument("mode", StringArgumentType.word()).executes(c -> {
                    GameType type = gameMode(c);
                    if (type == null) return 0;
                    c.getSource().getPlayerOrException().setGameMode(type);
                    c.getSource().sendSuccess(() -> Component.literal("Set own game mode to " + type.getName()), true);
                    return 1;
                }).then(argument("players", EntityArgument.players()).executes(c -> {
                    // /gamemode MODE PLAYERS: the selected players' game mode (also from the console)
                    GameType type = gameMode(c);
                    if (type == null) return 0;
                    Collection<ServerPlayer> players = EntityArgument.getPlayers(c, "players");
                    players.forEach(p -> p.setGameMode(type));
                    c.getSource().sendSuccess(() -> Component.literal("Set game mode of "
                            + players.size() + " player(s) to " + type.getName()), true);
                    return players.size();
                }))));
    }

    /** The game mode named by the {@code mode} argument; an unknown name is reported to the source (null). */
    @Nullable
    private static GameType gameMode(CommandContext<CommandSourceStack> c) {
        String mode = StringArgumentType.getString(c, "mode");
        for (GameType t : GameType.values()) if (t.getName().equals(mode)) return t;
        c.getSource().sendFailure(Component.literal("Unknown game mode: " + mode));
        return null;
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /**
     * Parses a line (a leading slash is dropped), posts CommandEvent, then runs it unless the event
     * was cancelled. Syntax errors and errors the command throws are shown to the source as failures.
     */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        ParseResults<CommandSourceStack> parse = dispatcher.parse(line, source);
        if (NeoForge.EVENT_BUS.post(new CommandEvent(parse)).isCanceled()) return;
        try {
            dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            if (e.getContext() != null) source.sendFailure(Component.literal(e.getContext()));
        } catch (RuntimeException e) {
            LOG.error("Command '{}' failed", line, e);
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
        }
    }
}
