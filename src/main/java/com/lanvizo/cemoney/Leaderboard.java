/*
 * Shows the top-voter ranking from RanksBridge.leaderboard, either as a client screen opened
 * through Net or as chat lines, and maintains one text-display entity in the world showing the top
 * five. The board's dimension and position live in MoneyConfig. setBoard records them and saves;
 * updateBoard finds or spawns the tagged entity near that spot and rewrites its look; removeBoard
 * discards it and clears the dimension. Entities are recognised only by the TAG string, so any
 * text display carrying that tag near the anchor is treated as the board.
 */
package com.lanvizo.cemoney;

import com.lanvizo.cemoney.net.Net;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.AABB;

/**
 * The top-voters board: a screen (or chat list) on demand, and a text-display
 * entity the server keeps updated (placed by an op in the world).
 */
public final class Leaderboard {
    /** tag on the auto-updating display entity */
    public static final String TAG = "cemoney_board";

    private Leaderboard() {
    }

    /**
     * Sends the whole ranking as an NBT payload when the player can open the screen. Otherwise it
     * falls back to at most ten chat lines, and fewer when the ranking is shorter.
     */
    public static void open(ServerPlayer p) {
        List<RanksBridge.Row> rows = RanksBridge.leaderboard(p.server);
        if (!Net.canOpen(p)) {
            p.sendSystemMessage(Component.literal("Top voters:").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
            for (int i = 0; i < Math.min(10, rows.size()); i++) {
                p.sendSystemMessage(row(i + 1, rows.get(i)));
            }
            return;
        }
        var t = new CompoundTag();
        var list = new ListTag();
        for (var r : rows) {
            var e = new CompoundTag();
            // Each row is packed as name n, votes v, rank string r and colour c, and every row is
            // sent, not only the top ten.
            e.putString("n", r.name());
            e.putInt("v", r.votes());
            e.putString("r", r.rank());
            e.putInt("c", r.color());
            list.add(e);
        }
        t.put("rows", list);
        // me carries the viewer's own name alongside the rows.
        t.putString("me", p.getGameProfile().getName());
        Net.open(p, "leaderboard", t);
    }

    /**
     * Formats one ranking line. For example, place 2 with 1 vote gives "#2 " in bold white, the
     * name in the row's own colour, then " - 1 vote". Places 1 to 3 are gold, white and red, and
     * every later place is yellow. The name turns bold off explicitly because appended parts
     * inherit the bold style of the place number.
     */
    static MutableComponent row(int place, RanksBridge.Row r) {
        ChatFormatting medal = place == 1 ? ChatFormatting.GOLD
                : place == 2 ? ChatFormatting.WHITE
                : place == 3 ? ChatFormatting.RED : ChatFormatting.YELLOW;
        return Component.literal("#" + place + " ").withStyle(medal, ChatFormatting.BOLD)
                .append(Component.literal(r.name()).withStyle(s -> s.withColor(r.color()).withBold(false)))
                .append(Component.literal(" - ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal(r.votes() + (r.votes() == 1 ? " vote" : " votes"))
                        .withStyle(ChatFormatting.AQUA));
    }

    /** the board text: top five, empty places shown, then the command hints */
    public static Component boardText(MinecraftServer server) {
        List<RanksBridge.Row> rows = RanksBridge.leaderboard(server);
        MutableComponent t = Component.literal("★ TOP VOTERS ★").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
        // Always five lines, with empty places shown as "#n ---", so the display keeps a fixed
        // height.
        for (int i = 0; i < 5; i++) {
            t.append(Component.literal("\n"));
            if (i < rows.size()) {
                t.append(row(i + 1, rows.get(i)));
            } else {
                t.append(Component.literal("#" + (i + 1) + " ---").withStyle(ChatFormatting.DARK_GRAY));
            }
        }
        t.append(Component.literal("\n/vote").withStyle(ChatFormatting.YELLOW))
                .append(Component.literal("  •  ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal("/leaderboard").withStyle(ChatFormatting.YELLOW));
        return t;
    }

    // ---- the placed board (a text display the server updates itself) ----

    /** the dimension chosen for the board, null until placed */
    private static ServerLevel boardLevel(MinecraftServer server) {
        // An empty or null dimension means no board is placed. An unparsable id, or a dimension
        // the server doesn't have, also gives null, and callers then leave the entity alone.
        String dim = MoneyConfig.get().boardDimension;
        if (dim == null || dim.isEmpty()) {
            return null;
        }
        ResourceLocation id = ResourceLocation.tryParse(dim);
        return id == null ? null : server.getLevel(ResourceKey.create(Registries.DIMENSION, id));
    }

    /** refresh (or create) the board entity */
    public static void updateBoard(MinecraftServer server) {
        // Returns without doing anything when no board is placed or the anchor chunk isn't loaded,
        // so repeated calls are harmless.
        ServerLevel level = boardLevel(server);
        if (level == null) {
            return;
        }
        MoneyConfig c = MoneyConfig.get();
        BlockPos pos = BlockPos.containing(c.boardX, c.boardY, c.boardZ);
        if (!level.isLoaded(pos)) {
            return; // chunk not loaded: nothing to update
        }
        // Searches the anchor block's box grown by 2 on each side for displays carrying TAG.
        // removeBoard uses a wider margin of 3.
        var found = level.getEntitiesOfClass(Display.TextDisplay.class,
                new AABB(pos).inflate(2), e -> e.getTags().contains(TAG));
        Display.TextDisplay d;
        if (found.isEmpty()) {
            // create may return null, in which case nothing is spawned this round.
            d = EntityType.TEXT_DISPLAY.create(level);
            if (d == null) {
                return;
            }
            d.moveTo(c.boardX, c.boardY, c.boardZ, 0, 0);
            d.addTag(TAG);
            level.addFreshEntity(d);
        } else {
            // The first match is kept and every other tagged display in range is discarded, so at
            // most one board remains there.
            d = found.get(0);
            for (int i = 1; i < found.size(); i++) {
                found.get(i).discard(); // extra copies
            }
        }
        // push the look onto the entity through its own NBT
        var nbt = new CompoundTag();
        // The entity's current state is saved first, so the load below overwrites only the keys
        // set here and keeps its position and other saved fields.
        d.saveWithoutId(nbt);
        // The text is stored as component JSON, serialized with the level's registry access.
        nbt.putString("text", Component.Serializer.toJson(boardText(server), level.registryAccess()));
        nbt.putString("billboard", "vertical");
        nbt.putString("alignment", "center");
        nbt.putInt("line_width", 240);
        nbt.putInt("background", 0xA0101010);
        CompoundTag tr = new CompoundTag();
        // Identity rotations (quaternion x, y, z, w = 0, 0, 0, 1) and zero translation, so only
        // the scale of 1.6 changes the size.
        tr.put("left_rotation", floats(0, 0, 0, 1));
        tr.put("right_rotation", floats(0, 0, 0, 1));
        tr.put("translation", floats(0, 0, 0));
        tr.put("scale", floats(1.6f, 1.6f, 1.6f));
        nbt.put("transformation", tr);
        // Applies the modified tag to the live entity, updating it in place instead of replacing
        // it.
        d.load(nbt);
        d.addTag(TAG); // make sure the tag is still there after load()
    }

    /**
     * Builds a list tag of float values, the form the transformation fields take.
     */
    private static ListTag floats(float... v) {
        var l = new ListTag();
        for (float f : v) {
            l.add(FloatTag.valueOf(f));
        }
        return l;
    }

    /** Anchors the board where this player stands. */
    public static String setBoard(ServerPlayer p) {
        // The old board is removed at its old anchor before the config is overwritten. Otherwise
        // the old entity would stay behind where the search no longer looks.
        removeBoard(p.server);
        MoneyConfig c = MoneyConfig.get();
        c.boardDimension = p.level().dimension().location().toString();
        c.boardX = p.getX();
        // The anchor sits 1.6 blocks above the player's feet.
        c.boardY = p.getY() + 1.6;
        c.boardZ = p.getZ();
        // Saved before updateBoard, so the new anchor is kept even when the chunk check stops the
        // update.
        MoneyConfig.save();
        updateBoard(p.server);
        return "Top voters board placed here. It updates every minute.";
    }

    public static void removeBoard(MinecraftServer server) {
        ServerLevel level = boardLevel(server);
        if (level != null) {
            MoneyConfig c = MoneyConfig.get();
            BlockPos pos = BlockPos.containing(c.boardX, c.boardY, c.boardZ);
            // Discards every tagged display within 3 blocks of the anchor.
            level.getEntitiesOfClass(Display.TextDisplay.class,
                    new AABB(pos).inflate(3), e -> e.getTags().contains(TAG))
                    .forEach(e -> e.discard());
        }
        // Cleared and saved even when the level wasn't found, so the board counts as unplaced
        // afterwards.
        MoneyConfig.get().boardDimension = "";
        MoneyConfig.save();
    }
}
