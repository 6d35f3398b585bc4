// Stand-in for the game's CommandSourceStack.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import standin.Out;

/**
 * Who runs a command: the console (no player) or a player, with a permission level (0 to 4).
 * Feedback goes to the player's chat, or is printed as {@code [console] text}.
 */
public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    /** A source for {@code player}, or for the console when it is null. */
    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() { return server; }

    /** The player running the command, or null for the console. */
    public Entity getEntity() { return player; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    /** The player's name, or "Server" for the console. */
    public String getTextName() { return player == null ? "Server" : player.getGameProfile().getName(); }

    @Override
    public Collection<String> getOnlinePlayerNames() {
        return server.getPlayerList().getPlayers().stream().map(p -> p.getGameProfile().getName()).toList();
    }

    /** Shows a message to this source. */
    public void sendSystemMessage(Component message) {
        if (player == null) Out.line("[console] " + message.getString());
        else player.sendSystemMessage(message);
    }

    /** Shows feedback; with {@code broadcastToOps} the other operators online see {@code [NAME: text]}. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        Component text = message.get();
        sendSystemMessage(text);
        if (!broadcastToOps) return;
        Component note = Component.literal("[" + getTextName() + ": " + text.getString() + "]");
        for (ServerPlayer op : server.getPlayerList().getPlayers())
            if (op != player && op.hasPermissions(2)) op.sendSystemMessage(note);
    }

    /** Shows an error (red in the game). */
    public void sendFailure(Component message) { sendSystemMessage(message); }
}
