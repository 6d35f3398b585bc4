// Stand-in for Minecraft's ServerPlayer (a connected player on the server).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import java.util.OptionalInt;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import standin.Out;

/**
 * A player on the server. What the game would send to the client is printed: chat and action
 * bar lines, menus opened, the tab list name. {@link #standinLocal} marks the player whose client
 * runs in this process; {@link #standinVanilla} one whose client lacks the mods' channels.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    /** The client code of the mods runs for this player (the first player to join). */
    public boolean standinLocal;
    /** The player's client has none of the mods' payload channels. */
    public boolean standinVanilla;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    private String name() {
        return getGameProfile().getName();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    // ---- messages ----

    /** A chat line from the server. */
    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    /** A chat line, or with {@code overlay} an action bar line. */
    public void sendSystemMessage(Component message, boolean overlay) {
        Out.line((overlay ? "[actionbar → " : "[chat → ") + name() + "] " + message.getString());
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        sendSystemMessage(message, actionBar);
    }

    // ---- permissions and game mode ----

    @Override
    public boolean hasPermissions(int level) {
        return server.getProfilePermissions(getGameProfile()) >= level;
    }

    /** A command source for this player, at the player's permission level. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, server.getProfilePermissions(getGameProfile()));
    }

    public boolean setGameMode(GameType type) {
        return gameMode.changeGameModeForPlayer(type);
    }

    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    // ---- travel ----

    /**
     * Moves the player. Into another level: EntityTravelToDimensionEvent first (cancelled: the
     * player stays), then the move, then PlayerChangedDimensionEvent.
     */
    public void teleportTo(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        if (target == serverLevel()) {
            moveTo(x, y, z, yRot, xRot);
            return;
        }
        if (NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, target.dimension())).isCanceled()) return;
        changeLevel(target, x, y, z, yRot, xRot);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
    }

    /**
     * Respawns as the game does for a player without a bed: into the overworld at its spawn
     * (no travel event), then PlayerRespawnEvent.
     */
    public void standinRespawn() {
        ServerLevel to = server.overworld();
        net.minecraft.core.BlockPos spawn = to.getSharedSpawnPos();
        changeLevel(to, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, to.getSharedSpawnAngle(), 0.0F);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(this));
    }

    /** Moves the player out of its level's list into the target's, at the given place (no events). */
    private void changeLevel(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        serverLevel().standinRemovePlayer(this);
        setLevel(target);
        moveTo(x, y, z, yRot, xRot);
        target.standinAddPlayer(this);
    }

    // ---- menus ----

    /**
     * Opens a menu: the server side from the provider; the client is told (printed as
     * {@code [net → NAME] open_screen}), and the local client builds its side from the extra data
     * and shows the screen registered for the menu type.
     */
    public OptionalInt openMenu(@Nullable MenuProvider provider,
                                @Nullable Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
        if (extraData != null) extraData.accept(buf);
        Out.line("[net → " + name() + "] open_screen");
        if (standinLocal) {
            AbstractContainerMenu clientMenu = menu.getType().standinCreate(containerCounter, getInventory(), buf);
            standin.Client.openMenuScreen(menu.getType(), clientMenu, provider.getDisplayName());
        }
        return OptionalInt.of(containerCounter);
    }

    /** The server closes the open menu; the local client's menu screen closes with it. */
    @Override
    public void closeContainer() {
        doCloseContainer();
        if (standinLocal && Minecraft.getInstance().screen instanceof AbstractContainerScreen<?>) {
            Minecraft.getInstance().setScreen(null);
        }
    }

    /** The menu closes on the server (the client closed it, or the server did). */
    public void doCloseContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    /** Each tick: a menu that is no longer valid (block gone, player too far) closes. */
    @Override
    public void tick() {
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
        containerMenu.broadcastChanges();
    }

    // ---- tab list ----

    /** Asks mods for the name shown in the tab list (TabListNameFormat) and prints it. */
    public void refreshTabListName() {
        PlayerEvent.TabListNameFormat event = new PlayerEvent.TabListNameFormat(this);
        NeoForge.EVENT_BUS.post(event);
        Component shown = event.getDisplayName();
        Out.line("[tabname " + name() + "] " + (shown == null ? name() : shown.getString()));
    }

    // ---- saving ----

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("playerGameType", gameMode.getGameModeForPlayer().getId());
        tag.putString("Dimension", level().dimension().location().toString());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("playerGameType")) setGameMode(GameType.byId(tag.getInt("playerGameType")));
    }
}
