// Stand-in for NeoForge's ForcedChunkManager (here: the forced chunk tickets of one level).
package net.neoforged.neoforge.common.world.chunk;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

/**
 * The tickets of one level: per controller and owner (a block position or an entity UUID), the
 * chunks forced. Saved with the level; on load each controller's callback checks its tickets.
 */
public final class ForcedChunkManager {
    private final Map<ResourceLocation, Map<Object, TicketSet>> tickets = new LinkedHashMap<>();

    /** Adds or removes one ticket; true when that changed anything. */
    public boolean force(ResourceLocation controller, Object owner, int chunkX, int chunkZ,
                         boolean add, boolean ticking) {
        long chunk = ChunkPos.asLong(chunkX, chunkZ);
        if (add) {
            TicketSet set = tickets.computeIfAbsent(controller, k -> new LinkedHashMap<>())
                    .computeIfAbsent(owner, k -> new TicketSet(new LongOpenHashSet(), new LongOpenHashSet()));
            return (ticking ? set.ticking() : set.nonTicking()).add(chunk);
        }
        Map<Object, TicketSet> byOwner = tickets.get(controller);
        TicketSet set = byOwner == null ? null : byOwner.get(owner);
        if (set == null || !(ticking ? set.ticking() : set.nonTicking()).remove(chunk)) return false;
        if (set.ticking().isEmpty() && set.nonTicking().isEmpty()) byOwner.remove(owner);
        return true;
    }

    /** Every chunk forced by any ticket. */
    public LongSet forcedChunks() {
        LongSet out = new LongOpenHashSet();
        for (Map<Object, TicketSet> byOwner : tickets.values()) {
            for (TicketSet set : byOwner.values()) {
                out.addAll(set.ticking());
                out.addAll(set.nonTicking());
            }
        }
        return out;
    }

    /** Whether any ticket forces the chunk (packed ChunkPos long); builds no set. */
    public boolean isForced(long chunk) {
        for (Map<Object, TicketSet> byOwner : tickets.values()) {
            for (TicketSet set : byOwner.values()) {
                if (set.ticking().contains(chunk) || set.nonTicking().contains(chunk)) return true;
            }
        }
        return false;
    }

    /** A copy of the controller's tickets whose owners are of that kind (BlockPos or UUID). */
    <K> Map<K, TicketSet> ticketsOwnedBy(ResourceLocation controller, Class<K> ownerType) {
        Map<K, TicketSet> out = new LinkedHashMap<>();
        tickets.getOrDefault(controller, Map.of()).forEach((owner, set) -> {
            if (ownerType.isInstance(owner)) out.put(ownerType.cast(owner), set);
        });
        return out;
    }

    void removeAll(ResourceLocation controller, Object owner) {
        Map<Object, TicketSet> byOwner = tickets.get(controller);
        if (byOwner != null) byOwner.remove(owner);
    }

    /**
     * Runs after loading: tickets of controllers no mod registered are dropped, and each
     * registered controller's callback sees and may remove its own.
     */
    public void validate(ServerLevel level) {
        for (ResourceLocation id : List.copyOf(tickets.keySet())) {
            TicketController controller = TicketController.get(id);
            if (controller == null) tickets.remove(id);
            else if (controller.callback() != null) {
                controller.callback().validateTickets(level, new TicketHelper(this, id));
            }
        }
    }

    public CompoundTag save() {
        CompoundTag root = new CompoundTag();
        tickets.forEach((id, byOwner) -> {
            ListTag list = new ListTag();
            byOwner.forEach((owner, set) -> {
                CompoundTag t = new CompoundTag();
                if (owner instanceof BlockPos pos) t.putLong("block", pos.asLong());
                else t.putUUID("entity", (UUID) owner);
                t.putLongArray("ticking", set.ticking().toLongArray());
                t.putLongArray("nonTicking", set.nonTicking().toLongArray());
                list.add(t);
            });
            root.put(id.toString(), list);
        });
        return root;
    }

    public void load(CompoundTag root) {
        tickets.clear();
        for (String key : root.getAllKeys()) {
            Map<Object, TicketSet> byOwner = new LinkedHashMap<>();
            ListTag list = root.getList(key, Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag t = list.getCompound(i);
                Object owner = t.contains("block") ? BlockPos.of(t.getLong("block")) : t.getUUID("entity");
                byOwner.put(owner, new TicketSet(new LongOpenHashSet(t.getLongArray("nonTicking")),
                        new LongOpenHashSet(t.getLongArray("ticking"))));
            }
            tickets.put(ResourceLocation.parse(key), byOwner);
        }
    }
}
