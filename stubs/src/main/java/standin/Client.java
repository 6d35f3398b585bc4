// Stand-in host: the local player's client (console verbs, client tick, menu screens).
package standin;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The local player's client, driven by the console lines of HOST.md ("The local player's
 * client"): it shows the open screen as recorded draws and widgets, passes clicks, typing and keys
 * to it, and renders the world around the player through the registered renderers. The host calls
 * {@link #tick()} after each server tick; the server opens menu screens through
 * {@link #openMenuScreen}.
 */
public final class Client {
    private static final Set<String> VERBS =
            Set.of("screen", "click", "clickat", "type", "key", "mouse", "scroll", "shift", "close", "options", "render",
                    "tabs");
    /** Blocks around the player that {@code render} draws. */
    private static final double RANGE = 24;
    /** Packed light at full brightness. */
    private static final int FULL_BRIGHT = 0xF000F0;
    /** Whether Shift is held ({@code shift on} / {@code shift off}). */
    private static boolean shift;
    /** Draws other players: only their name tag. */
    private static final EntityRenderer<Player> PLAYERS = new EntityRenderer<>(new EntityRendererProvider.Context()) {
        @Override
        public ResourceLocation getTextureLocation(Player player) {
            return DefaultPlayerSkin.get(player.getUUID()).texture();
        }
    };
    /** The game's own text display renderer: each line of the text, centred, the last one just above the display. */
    private static final EntityRenderer<Entity> TEXTS = new EntityRenderer<>(new EntityRendererProvider.Context()) {
        @Override
        public void render(Entity e, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
            String[] lines = ((Display.TextDisplay) e).getText().getString().split("\n");
            pose.scale(0.025f, -0.025f, 0.025f);
            for (int i = 0; i < lines.length; i++) {
                font.drawInBatch(lines[i], -font.width(lines[i]) / 2f, (i - lines.length) * 10, -1, false,
                        pose.last().pose(), buffers, Font.DisplayMode.NORMAL, 0x40000000, light);
            }
        }

        @Override
        public ResourceLocation getTextureLocation(Entity e) {
            return null;
        }
    };

    /**
     * Runs a client verb for player {@code name} ({@code tabs} needs no name); false when the verb
     * is not a client verb.
     */
    public static boolean handle(String name, String verb, String rest) {
        if (!VERBS.contains(verb)) return false;
        if (verb.equals("tabs")) {
            tabs();
            return true;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !mc.player.getGameProfile().getName().equals(name)) {
            Out.line("[console] " + name + " is not the local player");
            return true;
        }
        String[] args = rest.trim().split("\\s+");
        try {
            switch (verb) {
                case "screen" -> screen(mc);
                case "click" -> click(mc, rest.trim());
                case "clickat" -> clickAt(mc, Double.parseDouble(args[0]), Double.parseDouble(args[1]));
                case "type" -> type(mc, rest);
                case "key" -> key(mc, Integer.parseInt(args[0]));
                case "mouse" -> mc.mouseHandler.standinMove(Double.parseDouble(args[0]), Double.parseDouble(args[1]));
                case "scroll" -> {
                    if (mc.screen == null) Out.line(tag("screen") + "no screen open");
                    else mc.screen.mouseScrolled(Double.parseDouble(args[0]), Double.parseDouble(args[1]), 0,
                            Double.parseDouble(args[2]));
                }
                case "shift" -> {
                    if (args[0].equals("on") || args[0].equals("off")) shift = args[0].equals("on");
                    else Out.line("[console] usage: " + name + " shift on|off");
                }
                case "close" -> {
                    if (mc.screen == null) Out.line(tag("screen") + "no screen open");
                    else mc.screen.onClose();
                }
                case "options" -> Out.line(tag("options") + "frame-rate limit " + mc.options.framerateLimit().get()
                        + ", render distance " + mc.options.renderDistance().get()
                        + ", simulation distance " + mc.options.simulationDistance().get());
                default -> render(mc.player);
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            Out.line("[console] usage: " + name + " " + verb
                    + (verb.equals("key") ? " CODE" : verb.equals("scroll") ? " X Y AMOUNT" : " X Y"));
        }
        return true;
    }

    /** One client tick: ClientTickEvent.Pre and Post (listeners read the mouse then). */
    public static void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Shows the screen registered for the menu type (the server opened the menu for the local player). */
    public static void openMenuScreen(MenuType<?> type, AbstractContainerMenu menu, Component title) {
        Minecraft mc = Minecraft.getInstance();
        Screen screen = RegisterMenuScreensEvent.standinCreate(type, menu, mc.player.getInventory(), title);
        if (screen == null) Out.line(tag("screen") + "no screen registered for " + BuiltInRegistries.MENU.getKey(type));
        else mc.setScreen(screen);
    }

    /** Whether Shift is held, for {@code Screen.hasShiftDown()}. */
    public static boolean shiftDown() {
        return shift;
    }

    /** The local player's name, for output lines. */
    public static String localName() {
        Player p = Minecraft.getInstance().player;
        return p == null ? "client" : p.getGameProfile().getName();
    }

    private static String tag(String kind) {
        return "[" + kind + " " + localName() + "] ";
    }

    /** Renders the open screen at the mouse position and returns what it drew. */
    private static GuiGraphics draw(Minecraft mc) {
        GuiGraphics g = new GuiGraphics();
        mc.screen.render(g, (int) mc.mouseHandler.xpos(), (int) mc.mouseHandler.ypos(), 0f);
        return g;
    }

    /** Prints the open screen: title, what it draws, then each widget. */
    private static void screen(Minecraft mc) {
        String tag = tag("screen");
        if (mc.screen == null) {
            Out.line(tag + "no screen open");
            return;
        }
        GuiGraphics g = draw(mc);
        Out.line(tag + "\"" + mc.screen.getTitle().getString() + "\"");
        for (GuiGraphics.Drawn d : g.standinDrawn()) {
            Out.line(tag + "  " + d.kind() + " \"" + d.text() + "\" at " + d.x() + "," + d.y());
        }
        for (AbstractWidget w : mc.screen.children()) {
            StringBuilder s = new StringBuilder(tag).append("  ").append(w instanceof EditBox ? "edit box" : "button")
                    .append(" \"").append(w.getMessage().getString()).append("\" at ").append(w.getX()).append(',')
                    .append(w.getY()).append(" size ").append(w.getWidth()).append('x').append(w.getHeight());
            if (w instanceof EditBox e) {
                s.append(", value \"").append(e.getValue()).append('"');
                if (e.getValue().isEmpty() && e.standinHint() != null) {
                    s.append(", hint \"").append(e.standinHint().getString()).append('"');
                }
                if (e.isFocused()) s.append(", focused");
            }
            if (w.getTooltip() != null) s.append(", tooltip \"").append(w.getTooltip().message().getString()).append('"');
            s.append(w.active ? ", active" : ", inactive");
            Out.line(s.toString());
        }
        if (g.standinFills() > 0) Out.line(tag + "  " + g.standinFills() + " filled boxes");
    }

    /**
     * Clicks the centre of the first widget with that label, else of the first drawn text with it
     * (exact matches first, then the first that contains it, ignoring case).
     */
    private static void click(Minecraft mc, String label) {
        if (mc.screen == null) {
            Out.line(tag("screen") + "no screen open");
            return;
        }
        List<GuiGraphics.Drawn> texts = new ArrayList<>();
        for (GuiGraphics.Drawn d : draw(mc).standinDrawn()) if (d.kind().equals("text")) texts.add(d);
        for (boolean exact : new boolean[]{true, false}) {
            for (AbstractWidget w : mc.screen.children()) {
                if (matches(w.getMessage().getString(), label, exact)) {
                    if (!w.active) Out.line(tag("screen") + "\"" + w.getMessage().getString() + "\" is inactive");
                    else clickAt(mc, w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0);
                    return;
                }
            }
            for (GuiGraphics.Drawn d : texts) {
                if (matches(d.text(), label, exact)) {
                    clickAt(mc, d.x() + d.width() / 2.0, d.y() + d.height() / 2.0);
                    return;
                }
            }
        }
        Out.line(tag("screen") + "nothing labelled \"" + label + "\"");
    }

    private static boolean matches(String text, String label, boolean exact) {
        return exact ? text.equals(label) : text.toLowerCase(Locale.ROOT).contains(label.toLowerCase(Locale.ROOT));
    }

    /** A left click: InputEvent.MouseButton.Pre, then the screen's mouseClicked. */
    private static void clickAt(Minecraft mc, double x, double y) {
        NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre());
        if (mc.screen != null) mc.screen.mouseClicked(x, y, 0);
    }

    /** Types into the focused edit box (or the first one, which gets the focus): a key event and a character each. */
    private static void type(Minecraft mc, String text) {
        Screen screen = mc.screen;
        EditBox box = screen == null ? null : screen.getFocused() instanceof EditBox e ? e : null;
        if (screen != null && box == null) {
            for (AbstractWidget w : screen.children()) {
                if (w instanceof EditBox e) {
                    box = e;
                    screen.setFocused(e);
                    break;
                }
            }
        }
        if (box == null) {
            Out.line(tag("screen") + (screen == null ? "no screen open" : "no edit box"));
            return;
        }
        for (char c : text.toCharArray()) {
            NeoForge.EVENT_BUS.post(new InputEvent.Key());
            if (mc.screen == screen) screen.charTyped(c, 0);
        }
    }

    /** A key press (GLFW key code): InputEvent.Key, then the open screen's keyPressed. */
    private static void key(Minecraft mc, int code) {
        NeoForge.EVENT_BUS.post(new InputEvent.Key());
        if (mc.screen != null) mc.screen.keyPressed(code, 0, 0);
    }

    /**
     * Renders through the registered renderers the block entities and entities within 24 blocks of
     * the player (text displays through the game's own renderer), and other players' name tags,
     * printing what each one drew.
     */
    private static void render(Player player) {
        String tag = tag("render");
        Level level = player.level();
        MultiBufferSource buffers = new MultiBufferSource();
        double range = RANGE * RANGE;
        int rendered = 0;
        for (BlockEntity be : level.standinBlockEntities()) {
            BlockPos pos = be.getBlockPos();
            BlockEntityRenderer<BlockEntity> r = EntityRenderersEvent.standinRenderer(be.getType());
            if (r == null || player.distanceToSqr(Vec3.atCenterOf(pos)) > range) continue;
            PoseStack pose = new PoseStack();
            pose.translate(pos.getX(), pos.getY(), pos.getZ());
            r.render(be, 0f, pose, buffers, FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
            print(tag, BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType()) + " at " + pos.getX() + " "
                    + pos.getY() + " " + pos.getZ(), buffers);
            rendered++;
        }
        for (Entity e : level.standinEntities()) {
            EntityRenderer<Entity> r = e instanceof Player ? null
                    : e instanceof Display.TextDisplay ? TEXTS : EntityRenderersEvent.standinRenderer(e.getType());
            if (r == null || player.distanceToSqr(e) > range) continue;
            r.render(e, e.getYRot(), 0f, at(e), buffers, FULL_BRIGHT);
            print(tag, BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()) + " #" + e.getId() + position(e), buffers);
            rendered++;
        }
        for (Player p : level.players()) {
            if (p == player || player.distanceToSqr(p) > range) continue;
            PLAYERS.render(p, p.getYRot(), 0f, at(p), buffers, FULL_BRIGHT);
            print(tag, "player " + p.getGameProfile().getName() + position(p), buffers);
            rendered++;
        }
        if (rendered == 0) Out.line(tag + "nothing within " + (int) RANGE + " blocks");
    }

    /** A pose at the entity's feet. */
    private static PoseStack at(Entity e) {
        PoseStack pose = new PoseStack();
        pose.translate(e.getX(), e.getY(), e.getZ());
        return pose;
    }

    private static String position(Entity e) {
        return String.format(Locale.ROOT, " at (%.2f, %.2f, %.2f)", e.getX(), e.getY(), e.getZ());
    }

    private static void print(String tag, String what, MultiBufferSource buffers) {
        Out.line(tag + what);
        for (String line : buffers.standinTake()) Out.line(tag + "  " + line);
    }

    /** Prints every creative tab: its id, title and items (filled once at start by the host). */
    private static void tabs() {
        Host.creativeTabs().forEach((id, items) -> {
            List<String> names = new ArrayList<>();
            for (ItemStack stack : items) names.add(String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem())));
            Out.line("[tabs] " + id + " \"" + BuiltInRegistries.CREATIVE_MODE_TAB.get(id).getDisplayName().getString()
                    + "\": " + (names.isEmpty() ? "(empty)" : String.join(", ", names)));
        });
    }
}
