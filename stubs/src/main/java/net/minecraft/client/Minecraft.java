// Stand-in for the game client (the Minecraft class).
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import standin.Client;
import standin.Out;
import standin.Tasks;

/**
 * The one local client. Its player is the local ServerPlayer (set by the host when it joins); the
 * screen is 480 x 270 and opening or closing one prints a line.
 */
public class Minecraft {
    /** Screen size in GUI pixels. */
    private static final int WIDTH = 480;
    private static final int HEIGHT = 270;

    private static final Minecraft INSTANCE = new Minecraft();

    /** The local player, or null while none is logged in. */
    public Player player;
    /** The open screen, or null. */
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final SkinManager skinManager = new SkinManager();
    private final SoundManager soundManager = new SoundManager();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Runs the task on the main thread (queued; the host runs the queue). */
    public void execute(Runnable task) {
        Tasks.add(task);
    }

    /** Opens a screen (sized and initialised) or, with null, closes the open one. */
    public void setScreen(Screen next) {
        Screen old = screen;
        screen = next;
        if (next != null) {
            Out.line("[screen " + Client.localName() + "] opened " + next.getTitle().getString());
            next.init(this, WIDTH, HEIGHT);
        } else if (old != null) {
            Out.line("[screen " + Client.localName() + "] closed");
        }
    }

    /** The console window always has the focus. */
    public boolean isWindowActive() {
        return true;
    }

    /** The connection to the server, or null while not connected. */
    public ClientPacketListener getConnection() {
        return player instanceof ServerPlayer p ? new ClientPacketListener(p) : null;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public SkinManager getSkinManager() {
        return skinManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }
}
