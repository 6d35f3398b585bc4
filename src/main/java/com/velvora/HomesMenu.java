/*
 * The server side of HomesScreen, and the list of homes it shows. Every player has SLOTS home
 * slots, saved as a list in the player's persistent data, so they survive logouts, deaths and
 * restarts. The server builds the menu from the saved homes and sends the same list as the menu's
 * extra data, from which the client builds its copy. The screen's buttons arrive as menu button
 * ids: save = 3i, teleport = 3i + 1, delete = 3i + 2 for slot i. Renames arrive as HomeNet.Rename
 * payloads. After a save, delete or rename the server opens the menu again with the fresh list,
 * so the screen always shows what is saved; a teleport closes it instead.
 */
package com.velvora;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/** The homes menu: no item slots, just the player's homes and the buttons acting on them. */
public class HomesMenu extends AbstractContainerMenu {

    /** Home slots every player has. */
    public static final int SLOTS = 5;
    /** Longest home name; the screen's name box allows the same. */
    public static final int NAME_LENGTH = 24;
    /** Longest dimension id sent to the client. */
    private static final int WORLD_LENGTH = 128;
    /**
     * The persistent-data section the game copies to the new player after a death, so homes are
     * kept then too.
     */
    private static final String PERSISTED = "PlayerPersisted";
    private static final String KEY = "velvora:homes";

    /**
     * One home slot. An empty slot has set false and blank fields; world is the dimension id, for
     * example minecraft:overworld.
     */
    public record Home(boolean set, String name, String world, int x, int y, int z) {
        static final Home EMPTY = new Home(false, "", "", 0, 0, 0);
    }

    private final List<Home> homes;

    public HomesMenu(int id, Inventory inventory, List<Home> homes) {
        super(Velvora.HOMES_MENU.get(), id);
        this.homes = homes;
    }

    /** Client side: the homes the server wrote with {@link #write}. */
    public static HomesMenu fromNetwork(int id, Inventory inventory, RegistryFriendlyByteBuf buf) {
        List<Home> homes = new ArrayList<>();
        int n = buf.readVarInt();
        for (int i = 0; i < n; i++) {
            homes.add(new Home(buf.readBoolean(), buf.readUtf(NAME_LENGTH), buf.readUtf(WORLD_LENGTH),
                    buf.readVarInt(), buf.readVarInt(), buf.readVarInt()));
        }
        return new HomesMenu(id, inventory, homes);
    }

    /** Field order must match {@link #fromNetwork}. */
    private static void write(RegistryFriendlyByteBuf buf, List<Home> homes) {
        buf.writeVarInt(homes.size());
        for (Home h : homes) {
            buf.writeBoolean(h.set());
            buf.writeUtf(h.name(), NAME_LENGTH);
            buf.writeUtf(h.world(), WORLD_LENGTH);
            buf.writeVarInt(h.x());
            buf.writeVarInt(h.y());
            buf.writeVarInt(h.z());
        }
    }

    /** All SLOTS slots, in order, as the screen shows them. */
    public List<Home> homes() {
        return homes;
    }

    /** Opens (or reopens) the menu with the player's saved homes. */
    public static void open(ServerPlayer player) {
        List<Home> homes = load(player);
        player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new HomesMenu(id, inventory, homes),
                        Component.translatable("screen.velvora.homes")),
                buf -> write(buf, homes));
    }

    // ---------------- Saved homes ----------------

    static List<Home> load(ServerPlayer player) {
        List<Home> homes = new ArrayList<>();
        for (int i = 0; i < SLOTS; i++) homes.add(Home.EMPTY);
        // Entries name their slot, so empty slots are simply missing.
        ListTag list = player.getPersistentData().getCompound(PERSISTED).getList(KEY, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            int slot = t.getInt("slot");
            // Slots beyond SLOTS, from a larger count in the past, are ignored but kept on disk
            // until the next save.
            if (slot < 0 || slot >= SLOTS) continue;
            homes.set(slot, new Home(true, t.getString("name"), t.getString("world"),
                    t.getInt("x"), t.getInt("y"), t.getInt("z")));
        }
        return homes;
    }

    static void save(ServerPlayer player, List<Home> homes) {
        ListTag list = new ListTag();
        for (int i = 0; i < homes.size(); i++) {
            Home h = homes.get(i);
            if (!h.set()) continue;
            CompoundTag t = new CompoundTag();
            t.putInt("slot", i);
            t.putString("name", h.name());
            t.putString("world", h.world());
            t.putInt("x", h.x());
            t.putInt("y", h.y());
            t.putInt("z", h.z());
            list.add(t);
        }
        // The section is put back after the change, so it is stored even when it did not exist.
        CompoundTag persisted = player.getPersistentData().getCompound(PERSISTED);
        persisted.put(KEY, list);
        player.getPersistentData().put(PERSISTED, persisted);
    }

    // ---------------- Actions ----------------

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // The ids come from the client, so they are range-checked against the slot count.
        if (!(player instanceof ServerPlayer sp) || id < 0 || id / 3 >= SLOTS) return false;
        int slot = id / 3;
        List<Home> homes = load(sp);
        Home h = homes.get(slot);
        switch (id % 3) {
            case 0 -> {
                // Save here: only an empty slot, the one the screen offers "save" on. The name
                // starts blank, so the screen shows the slot's label until it is renamed.
                if (h.set()) return false;
                BlockPos at = sp.blockPosition();
                homes.set(slot, new Home(true, "", sp.level().dimension().location().toString(),
                        at.getX(), at.getY(), at.getZ()));
            }
            case 1 -> {
                if (!h.set()) return false;
                ServerLevel level = sp.server.getLevel(ResourceKey.create(Registries.DIMENSION,
                        ResourceLocation.parse(h.world())));
                if (level == null) {
                    sp.sendSystemMessage(Component.literal("That home's world isn't available.")
                            .withStyle(ChatFormatting.RED));
                    return true;
                }
                sp.closeContainer();
                // The player stands in the middle of the saved block and keeps their facing.
                sp.teleportTo(level, h.x() + 0.5, h.y(), h.z() + 0.5, sp.getYRot(), sp.getXRot());
                return true;
            }
            default -> {
                if (!h.set()) return false;
                homes.set(slot, Home.EMPTY);
            }
        }
        save(sp, homes);
        open(sp);
        return true;
    }

    /** Renames a set home of the player; names longer than NAME_LENGTH are cut. */
    static void rename(ServerPlayer player, int slot, String name) {
        // Only while the homes screen is open, the one place a rename comes from.
        if (!(player.containerMenu instanceof HomesMenu) || slot < 0 || slot >= SLOTS) return;
        List<Home> homes = load(player);
        Home h = homes.get(slot);
        if (!h.set()) return;
        String n = name.length() > NAME_LENGTH ? name.substring(0, NAME_LENGTH) : name;
        homes.set(slot, new Home(true, n, h.world(), h.x(), h.y(), h.z()));
        save(player, homes);
        open(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // No slots, so nothing ever moves.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
