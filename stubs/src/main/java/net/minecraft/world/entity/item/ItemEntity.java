// Stand-in for the game's item entity (an item stack lying in the world).
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

/** An item stack on the ground, saved under {@code Item}; a player takes it with {@link #playerTouch}. */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    /** A dropped stack at a position (not yet added to the level). */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        moveTo(x, y, z, 0, 0);
        this.item = stack;
    }

    public ItemStack getItem() {
        return item;
    }

    /**
     * The player picks the stack up: as much as fits goes into the inventory, then
     * ItemEntityPickupEvent.Post is posted with the stack as it lay; an emptied entity is discarded.
     */
    public void playerTouch(Player player) {
        if (item.isEmpty()) return;
        ItemStack original = item.copy();
        int before = item.getCount();
        player.getInventory().add(item);
        if (item.getCount() == before) return;
        NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Post(player, original));
        if (item.isEmpty()) discard();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        item = tag.contains("Item")
                ? ItemStack.parseOptional(level().registryAccess(), tag.getCompound("Item"))
                : ItemStack.EMPTY;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (!item.isEmpty()) tag.put("Item", item.save(level().registryAccess()));
    }
}
