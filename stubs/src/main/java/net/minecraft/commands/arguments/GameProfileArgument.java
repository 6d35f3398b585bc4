// Stand-in for the game's GameProfileArgument.
package net.minecraft.commands.arguments;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Player accounts by name (online players, then the server's profile cache, so offline players
 * who have joined before count) or by a selector of online players.
 */
public class GameProfileArgument implements ArgumentType<EntityArgument.Selector> {
    private GameProfileArgument() {}

    public static GameProfileArgument gameProfile() { return new GameProfileArgument(); }

    /** The profiles named or selected; none found is an error. */
    public static Collection<GameProfile> getGameProfiles(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        EntityArgument.Selector selector = context.getArgument(name, EntityArgument.Selector.class);
        CommandSourceStack source = context.getSource();
        if (!selector.isName()) {
            List<GameProfile> found = selector.players(source).stream().map(ServerPlayer::getGameProfile).toList();
            if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
            return found;
        }
        MinecraftServer server = source.getServer();
        ServerPlayer online = server.getPlayerList().getPlayerByName(selector.text());
        Optional<GameProfile> profile = online != null ? Optional.of(online.getGameProfile())
                : server.getProfileCache().get(selector.text());
        return List.of(profile.orElseThrow(() -> new CommandSyntaxException("Unknown player")));
    }

    @Override
    public EntityArgument.Selector parse(StringReader reader) throws CommandSyntaxException {
        // This uses the same reader as EntityArgument, so only @a, @s, @p and plain names are
        // accepted; the game's profile argument also takes selectors with options in square
        // brackets.
        return EntityArgument.Selector.read(reader);
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        return EntityArgument.Selector.suggest(context.getSource(), builder);
    }
}
