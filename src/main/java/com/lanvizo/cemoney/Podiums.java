/*
 * Builds and refreshes two leaderboard displays in the world, each from a saved centre spot. place
 * records the player's position and facing in MoneyConfig and rebuilds at once; update recomputes
 * the top three, then finds or creates each tagged statue and text display near the spot and
 * rewrites its position and text; remove discards the kind's entities and clears the spot once
 * the spot's area is loaded.
 * Entities are never kept in fields: every call looks them up again by tag inside the box around
 * the spot, so the tag strings built in update, one and remove must stay consistent.
 */
package com.lanvizo.cemoney;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.AABB;

/**
 * The leaderboard podiums (top voters, richest players). Each podium
 * has three pedestal positions, 2nd | 1st | 3rd, each with a statue
 * entity and a text display label, plus a title text display above
 * the first place. All elements are tagged entities found again by
 * their tags; updates only run when the podium's chunk is loaded.
 */
public final class Podiums {
    /**
     * Base of every tag; slot tags look like cemoney_podium_votes_1, and one splits them on
     * underscores, so neither this value nor a kind id may gain another underscore.
     */
    public static final String TAG = "cemoney_podium";

    /** Which leaderboard a podium shows — and the display titles. */
    public enum Kind {
        VOTES("votes", "\u2605 TOP VOTERS \u2605", "/vote  \u2022  /leaderboard"),
        MONEY("money", "$ RICHEST PLAYERS $", "/baltop  \u2022  /leaderboard money");

        /**
         * id goes into entity tags and the reply text of place; title and hint are the two lines
         * of the floating title display.
         */
        final String id, title, hint;
        Kind(String id, String title, String hint) {
            this.id = id; this.title = title; this.hint = hint;
        }
    }

    /** Centre position + facing; everything is derived from these. */
    public static final class Spot {
        /**
         * An empty dimension marks the leaderboard as not placed; level then returns null, and
         * update and remove skip the world.
         */
        public String dimension = "";
        public int x, y, z;
        public String facing = "south";
    }

    record Entry(String name, String score) {}

    private Podiums() {}

    static Spot spot(Kind k) {
        MoneyConfig c = MoneyConfig.get();
        return k == Kind.VOTES ? c.votePodium : c.moneyPodium;
    }

    /** Current top 3 (may be fewer), with display scores. */
    static List<Entry> top(MinecraftServer server, Kind k) {
        List<Entry> out = new ArrayList<>();
        if (k == Kind.VOTES) {
            for (RanksBridge.Row r : RanksBridge.leaderboard(server)) {
                if (out.size() == 3) break;
                // Rows arrive already sorted by RanksBridge, so the first three are the top
                // voters; a count of 1 reads "1 vote", any other count "N votes".
                out.add(new Entry(r.name(), r.votes() + (r.votes() == 1 ? " vote" : " votes")));
            }
            return out;
        }
        List<Map.Entry<UUID, Long>> list = new ArrayList<>(Money.accounts(server).balances().entrySet());
        list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        for (Map.Entry<UUID, Long> e : list) {
            if (out.size() == 3) break;
            // Zero or negative balances are skipped, so with balances 500, 0 and -20 only one
            // entry comes back.
            if (e.getValue() <= 0) continue;
            out.add(new Entry(Money.nameOf(server, e.getKey()), Money.compact(e.getValue())));
        }
        return out;
    }

    // ----- geometry (pure, computed from the saved spot) -----

    /** Pedestal positions: 1st at the centre, 2nd and 3rd 2 blocks to either side. */
    private static BlockPos pedestal(Spot s, int place) {
        Direction f = Direction.byName(s.facing) == null ? Direction.SOUTH : Direction.byName(s.facing);
        // The side axis runs across the facing: for south it is west, putting 2nd two blocks west
        // and 3rd, or any other place value, two blocks east of the centre.
        Direction side = f.getClockWise();
        BlockPos base = new BlockPos(s.x, s.y, s.z);
        return switch (place) {
            case 1 -> base;                                       // centre, tallest
            case 2 -> base.relative(side, 2);
            default -> base.relative(side.getOpposite(), 2);
        };
    }

    /** Pedestal height per place. */
    public static float height(int place) {
        // Place 1 gets 1.25, place 2 gets 0.85, and any other value 0.5; update adds these to the
        // label and title heights.
        return place == 1 ? 1.25f : place == 2 ? 0.85f : 0.5f;
    }

    private static ServerLevel level(MinecraftServer server, Spot s) {
        if (s == null || s.dimension == null || s.dimension.isEmpty()) return null;
        // A malformed id or a dimension the server doesn't have both give null instead of an
        // exception.
        ResourceLocation id = ResourceLocation.tryParse(s.dimension);
        return id == null ? null : server.getLevel(ResourceKey.create(Registries.DIMENSION, id));
    }

    // ----- placement / removal -----

    public static String place(ServerPlayer p, Kind k) {
        // Runs before the new spot is saved, so the search box is still around the old spot when
        // its entities are discarded. Null means the old podium couldn't be removed.
        if (!remove(p.server, k)) return null; // the new build replaces any old one
        Spot s = new Spot();
        s.dimension = p.level().dimension().location().toString();
        BlockPos at = p.blockPosition();
        s.x = at.getX(); s.y = at.getY(); s.z = at.getZ();
        s.facing = p.getDirection().getName();
        if (k == Kind.VOTES) MoneyConfig.get().votePodium = s;
        else MoneyConfig.get().moneyPodium = s;
        MoneyConfig.save();
        update(p.server, k);
        return "The " + k.id + " podium is built here. It updates every minute; "
                + "/leaderboard podium " + k.id + " remove takes it away.";
    }

    /** False, with nothing changed, while the podium's area isn't loaded. */
    public static boolean remove(MinecraftServer server, Kind k) {
        Spot s = spot(k);
        ServerLevel level = level(server, s);
        if (level != null) {
            // Only loaded entities can be found, so the spot is kept until its area is loaded.
            if (!level.isLoaded(new BlockPos(s.x, s.y, s.z))) return false;
            // Matches the kind's group tag, which one adds to every statue, label and title, so a
            // single query finds all seven entities; only entities the level currently has loaded
            // are found.
            for (Entity e : level.getEntitiesOfClass(Entity.class, area(s),
                    e -> e.getTags().contains(TAG + "_" + k.id))) {
                e.discard();
            }
        }
        // The spot is cleared even when the level is missing or nothing was found.
        Spot none = new Spot();
        if (k == Kind.VOTES) MoneyConfig.get().votePodium = none;
        else MoneyConfig.get().moneyPodium = none;
        MoneyConfig.save();
        return true;
    }

    private static AABB area(Spot s) {
        // The anchor block grown 5 blocks sideways and 8 up and down; it covers the pedestals 2
        // blocks out, labels at most 3.45 above the anchor and the title at 4.55.
        return new AABB(new BlockPos(s.x, s.y, s.z)).inflate(5, 8, 5);
    }

    // ----- the update (only touches loaded chunks) -----

    public static void updateAll(MinecraftServer server) {
        for (Kind k : Kind.values()) update(server, k);
    }

    public static void update(MinecraftServer server, Kind k) {
        Spot s = spot(k);
        ServerLevel level = level(server, s);
        if (level == null) return;
        BlockPos anchor = new BlockPos(s.x, s.y, s.z);
        if (!level.isLoaded(anchor)) return; // never force the chunk loaded

        List<Entry> top = top(server, k);
        Direction f = Direction.byName(s.facing) == null ? Direction.SOUTH : Direction.byName(s.facing);
        float yaw = f.toYRot();

        // Pedestals: a statue and a label for each place.
        for (int place = 1; place <= 3; place++) {
            BlockPos ped = pedestal(s, place);
            // With fewer than three ranked entries, the missing places get null, which shows as an
            // empty name on the statue and --- on the label.
            Entry e = place <= top.size() ? top.get(place - 1) : null;
            String tag = TAG + "_" + k.id + "_" + place;
            PodiumStatue statue = one(level, s, tag, PodiumStatue.class,
                    () -> new PodiumStatue(Reg.PODIUM_STATUE.get(), level));
            // Centres the statue on the pedestal block and turns it to the podium's front on every
            // update, so a moved or newly made statue snaps back.
            statue.moveTo(ped.getX() + 0.5, ped.getY(), ped.getZ() + 0.5, yaw, 0);
            statue.setYHeadRot(yaw);
            statue.set(e == null ? "" : e.name(), place);

            Display.TextDisplay label = one(level, s, tag + "_label", Display.TextDisplay.class,
                    () -> EntityType.TEXT_DISPLAY.create(level));
            // The label floats at the pedestal height plus 2.2: for place 2 that is 0.85 + 2.2 =
            // 3.05 blocks above the pedestal block.
            label.moveTo(ped.getX() + 0.5, ped.getY() + height(place) + 2.2, ped.getZ() + 0.5, 0, 0);
            ChatFormatting medal = place == 1 ? ChatFormatting.GOLD
                    : place == 2 ? ChatFormatting.GRAY : ChatFormatting.RED;
            MutableComponent text = Component.literal("#" + place).withStyle(medal, ChatFormatting.BOLD);
            text.append(Component.literal("\n" + (e == null ? "---" : e.name()))
                    .withStyle(e == null ? ChatFormatting.DARK_GRAY : ChatFormatting.WHITE));
            if (e != null) {
                text.append(Component.literal("\n" + e.score())
                        .withStyle(k == Kind.MONEY ? ChatFormatting.GREEN : ChatFormatting.AQUA));
            }
            text(level, label, text, 1.0F);
        }

        // Title: floats above the middle pedestal.
        BlockPos first = pedestal(s, 1);
        Display.TextDisplay title = one(level, s, TAG + "_" + k.id + "_title", Display.TextDisplay.class,
                () -> EntityType.TEXT_DISPLAY.create(level));
        // Placed at 1.25 + 3.3 = 4.55 blocks above the first pedestal, clear of the first-place
        // label at 3.45, and drawn at scale 1.6 against the labels' 1.0.
        title.moveTo(first.getX() + 0.5, first.getY() + height(1) + 3.3, first.getZ() + 0.5, 0, 0);
        text(level, title, Component.literal(k.title).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)
                .append(Component.literal("\n" + k.hint).withStyle(ChatFormatting.YELLOW)), 1.6F);
    }

    /** Gets the single tagged entity for a slot, creating it first
     *  time around, and discards any duplicates. */
    private static <T extends Entity> T one(ServerLevel level, Spot s, String tag,
                                            Class<T> type, Supplier<T> make) {
        List<T> found = level.getEntitiesOfClass(type, area(s), e -> e.getTags().contains(tag));
        if (!found.isEmpty()) {
            // When several entities carry the slot tag, the first in the list is kept and the rest
            // discarded, so each slot ends with one entity.
            for (int i = 1; i < found.size(); i++) found.get(i).discard();
            return found.get(0);
        }
        T e = make.get();
        e.addTag(tag);
        // Adds the group tag remove looks for: splitting cemoney_podium_money_2_label on
        // underscores gives money at index 2, so the entity also gets cemoney_podium_money.
        e.addTag(TAG + "_" + tag.split("_")[2]); // group by kind for removal
        // New entities start just above the anchor block's centre; update moves them to their real
        // position right after this returns.
        e.moveTo(s.x + 0.5, s.y + 1, s.z + 0.5, 0, 0);
        level.addFreshEntity(e);
        return e;
    }

    /** Sets the display's text and style by reloading it from NBT. */
    private static void text(ServerLevel level, Display.TextDisplay d, Component text, float scale) {
        CompoundTag nbt = new CompoundTag();
        // Starts from the display's full current save data, so position, tags and other fields
        // survive the reload and only the keys set below change.
        d.saveWithoutId(nbt);
        nbt.putString("text", Component.Serializer.toJson(text, level.registryAccess()));
        nbt.putString("billboard", "center");
        nbt.putString("alignment", "center");
        nbt.putInt("line_width", 200);
        nbt.putInt("background", 0x90101010);
        // Scale via the transformation.
        CompoundTag tr = new CompoundTag();
        // Both rotations are the identity quaternion and the translation is zero, so the
        // transformation only applies the given scale.
        tr.put("left_rotation", floats(0, 0, 0, 1));
        tr.put("right_rotation", floats(0, 0, 0, 1));
        tr.put("translation", floats(0, 0, 0));
        tr.put("scale", floats(scale, scale, scale));
        nbt.put("transformation", tr);
        // Re-add the entity's tags after the reload.
        Set<String> tags = Set.copyOf(d.getTags());
        d.load(nbt);
        tags.forEach(d::addTag);
    }

    private static ListTag floats(float... v) {
        ListTag l = new ListTag();
        for (float x : v) l.add(FloatTag.valueOf(x));
        return l;
    }
}
