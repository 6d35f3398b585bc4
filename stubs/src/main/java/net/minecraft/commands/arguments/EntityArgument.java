// Stand-in for the game's EntityArgument.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** A player selector argument: a player's name, or {@code @a} (all), {@code @s} (self), {@code @p} (nearest). */
public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private EntityArgument() {}

    public static EntityArgument players() { return new EntityArgument(); }

    /** The players selected; none found is an error. */
    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        List<ServerPlayer> found = context.getArgument(name, Selector.class).players(context.getSource());
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        return Selector.read(reader);
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        return Selector.suggest(context.getSource(), builder);
    }

    /** What was typed: a selector ({@code @a}, {@code @s}, {@code @p}) or a player name. */
    public record Selector(String text) {
        static Selector read(StringReader reader) throws CommandSyntaxException {
            int start = reader.getCursor();
            if (reader.canRead() && reader.peek() == '@') {
                reader.skip();
                String kind = reader.readUnquotedString();
                // Only @a, @s and @p are known here, and nothing after the letter is read, so @r
                // and options in square brackets such as @a[limit=1] are not accepted, unlike the
                // game, which takes both.
                if (!kind.equals("a") && !kind.equals("s") && !kind.equals("p")) {
                    reader.setCursor(start);
                    throw reader.error("Unknown selector type '@" + kind + "'");
                }
                return new Selector("@" + kind);
            }
            String name = reader.readUnquotedString();
            if (name.isEmpty()) throw reader.error("Invalid name or UUID");
            return new Selector(name);
        }

        boolean isName() { return !text.startsWith("@"); }

        /** The online players this selects for the source. */
        List<ServerPlayer> players(CommandSourceStack source) {
            List<ServerPlayer> online = source.getServer().getPlayerList().getPlayers();
            switch (text) {
                case "@a":
                    return List.copyOf(online);
                case "@s":
                    return source.getEntity() instanceof ServerPlayer self ? List.of(self) : List.of();
                case "@p": {
                    // A player is nearest to itself; the console stands at the overworld's spawn.
                    if (source.getEntity() instanceof ServerPlayer self) return List.of(self);
                    ServerLevel overworld = source.getServer().overworld();
                    Vec3 spawn = Vec3.atCenterOf(overworld.getSharedSpawnPos());
                    return online.stream().filter(p -> p.level() == overworld)
                            .min(Comparator.comparingDouble(p -> p.position().distanceToSqr(spawn)))
                            .map(List::of).orElse(List.of());
                }
                default: {
                    // A typed UUID is looked up only as a player name here, so it selects no one;
                    // the game also selects a player by UUID.
                    ServerPlayer named = source.getServer().getPlayerList().getPlayerByName(text);
                    return named == null ? List.of() : List.of(named);
                }
            }
        }

        /** Online names and the selectors. */
        static CompletableFuture<Suggestions> suggest(Object source, SuggestionsBuilder builder) {
            List<String> values = new ArrayList<>(List.of("@a", "@p", "@s"));
            if (source instanceof SharedSuggestionProvider s) values.addAll(s.getOnlinePlayerNames());
            return SharedSuggestionProvider.suggest(values, builder);
        }
    }
}
