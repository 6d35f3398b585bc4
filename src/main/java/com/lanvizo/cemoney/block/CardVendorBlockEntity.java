/*
 * Runs a player shop on a block: a 28-slot container holds the traded sample in slot 0 and the
 * stock in slots 1 to 27, next to the owner, price, batch size and direction fields. A
 * card-holding player's right-click goes through trade, which checks the card, the setup,
 * ownership and stock or room, then moves money with Money.transfer, and only after a successful
 * transfer moves the items. Hoppers reach the same container through MachineAccess. Every change
 * ends in changed(), which marks the block for saving and pushes an update tag so clients see the
 * sample and a stock figure.
 */
package com.lanvizo.cemoney.block;

import com.lanvizo.cemoney.Actions;
import com.lanvizo.cemoney.Money;
import com.lanvizo.cemoney.Reg;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A shop on a block. The owner sets a price, how many to trade at once, whether
 * it is selling or buying, and which item. Customers hold a Credit Card and
 * right-click the block. No card? They can get one at a Bank Terminal.
 *
 * Storage layout (one 28-slot inventory):
 *   slot 0       the item to trade (one copy, shown on the block)
 *   slots 1..27  stock. For a seller this is what it promises to sell. For a
 *                buyer this is what it has bought so far.
 */
public class CardVendorBlockEntity extends BlockEntity {

    /**
     * Count of stock slots; the container is one larger, and MachineAccess maps its slot i to
     * container slot i + 1.
     */
    public static final int STOCK = 27;

    /**
     * Overriding setChanged means every mutation reported through inv.setChanged(), including
     * those in takeStock, addStock and MachineAccess, also runs changed() and so reaches clients.
     */
    private final SimpleContainer inv = new SimpleContainer(1 + STOCK) {
        @Override
        public void setChanged() {
            super.setChanged();
            changed();
        }
    };

    /**
     * A null owner means unclaimed: canEdit lets anyone edit, openSettings claims it for the first
     * opener, and trade refuses to run.
     */
    private UUID owner;
    private String ownerName = "";

    /**
     * A price of zero or less counts as not set up in describe, showInfo and trade.
     */
    private long price;
    /**
     * The batch size per trade; loadAdditional raises a missing or zero value to 1.
     */
    private int amount = 1;
    /**
     * True means the shop pays players for items; false means it sells from stock.
     */
    private boolean buying;

    public CardVendorBlockEntity(BlockPos pos, BlockState state) {
        super(Reg.CARD_VENDOR_BE.get(), pos, state);
    }

    public SimpleContainer inventory() { return inv; }

    public ItemStack sample() { return inv.getItem(0); }

    public long price() { return price; }
    public int amount() { return amount; }
    public boolean buying() { return buying; }
    public String ownerName() { return ownerName; }

    public void setOwner(Player player) {
        this.owner = player.getUUID();
        this.ownerName = player.getGameProfile().getName();
        changed();
    }

    public boolean isOwner(Player player) {
        return owner != null && owner.equals(player.getUUID());
    }

    public boolean canEdit(Player player) {
        // Since && binds tighter than ||, a non-owner needs both permission level 2 and creative
        // mode.
        return owner == null || isOwner(player) || player.hasPermissions(2) && player.isCreative();
    }

    public void configure(long price, int amount, boolean buying) {
        this.price = price;
        this.amount = amount;
        this.buying = buying;
        changed();
    }

    public String describe() {
        // The same text appears in chat and as the memo passed to Money.transfer.
        if (sample().isEmpty() || price <= 0) return "not set up yet";
        return (buying ? "buying " : "selling ") + amount + " x "
                + sample().getHoverName().getString() + " for " + Money.full(price);
    }

    private void changed() {
        // setChanged marks the chunk for saving; the server-only block update with UPDATE_ALL makes
        // clients fetch getUpdatePacket, which refreshes the sample and clientStock.
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    // ---------------- Behaviour ----------------

    public void openSettings(ServerPlayer player) {
        // Opening settings on an unclaimed vendor claims it; the block position is written as
        // extra menu data so the menu can be tied to this block.
        if (owner == null) setOwner(player);
        player.openMenu(
                new SimpleMenuProvider(
                        (id, inventory, p) -> new VendorMenu(id, inventory, this),
                        Component.literal("Card Vendor")),
                buf -> buf.writeBlockPos(worldPosition));
    }

    /** Just explain what the shop does. */
    public void showInfo(ServerPlayer player) {
        if (sample().isEmpty() || price <= 0) {
            player.sendSystemMessage(Component.literal(ownerName + "'s Card Vendor isn't set up yet.")
                    .withStyle(ChatFormatting.GRAY));
            return;
        }
        // A buying shop reports free room, a selling shop its matching stock.
        player.sendSystemMessage(Component.literal(ownerName + "'s shop: ")
                .withStyle(ChatFormatting.GOLD)
                .append(Component.literal(describe()).withStyle(ChatFormatting.WHITE))
                .append(Component.literal(" (" + (buying ? "room for " + room() : stockCount() + " in stock") + ")")
                        .withStyle(ChatFormatting.GRAY)));
        player.sendSystemMessage(Component.literal("Hold your credit card and right-click to "
                + (buying ? "sell." : "buy.")
                + " No card? Get one at a Bank Terminal.")
                .withStyle(ChatFormatting.GRAY));
    }

    /** Run a trade. The card has to carry the player's own identity. */
    public void trade(ServerPlayer player, ItemStack card) {
        // Blank cards and cards carrying another player's UUID are rejected before the shop state
        // is even looked at.
        Reg.CardOwner who = card.get(Reg.CARD_OWNER.get());
        if (who == null) {
            player.sendSystemMessage(Component.literal("This card is blank. Get your own card at a Bank Terminal.")
                    .withStyle(ChatFormatting.RED));
            return;
        }
        if (!who.id().equals(player.getUUID())) {
            player.sendSystemMessage(Component.literal("This card belongs to " + who.name()
                    + ". Get your own at a Bank Terminal.").withStyle(ChatFormatting.RED));
            return;
        }
        if (owner == null || sample().isEmpty() || price <= 0) {
            player.sendSystemMessage(Component.literal("This Card Vendor isn't set up yet.")
                    .withStyle(ChatFormatting.GRAY));
            return;
        }
        if (isOwner(player)) {
            player.sendSystemMessage(Component.literal("You can't trade with your own shop.")
                    .withStyle(ChatFormatting.GRAY));
            return;
        }
        var server = player.server;

        // Selling branch: stock is checked before any money moves, so a paid sale always finds
        // enough items and takeStock can assume it.
        if (!buying) {
            if (stockCount() < amount) {
                player.sendSystemMessage(Component.literal("Out of stock.").withStyle(ChatFormatting.RED));
                return;
            }
            // The customer pays the owner; on a false result nothing has been taken from stock
            // yet.
            if (!Money.transfer(server, player.getUUID(), owner, price, "Card Vendor " + describe())) {
                player.sendSystemMessage(Component.literal("Not enough money: you need " + Money.full(price)
                                + " (you have " + Money.full(Money.balance(server, player.getUUID())) + ").")
                        .withStyle(ChatFormatting.RED));
                return;
            }
            // takeStock returns a single stack of exactly amount items carrying the sample's
            // components.
            ItemStack got = takeStock(amount);
            Actions.give(player, got);
            player.sendSystemMessage(Component.literal("Bought " + amount + " x "
                            + sample().getHoverName().getString() + " for " + Money.full(price) + ".")
                    .withStyle(ChatFormatting.GREEN));
            tellOwner(server, player.getGameProfile().getName() + " bought " + amount + " x "
                    + sample().getHoverName().getString() + " from you: +" + Money.full(price));
        } else {
            // Buying branch: the player must hold the items, the shop must have room and the owner
            // must pay, in that order, before any item moves.
            int have = countMatching(player.getInventory());
            if (have < amount) {
                player.sendSystemMessage(Component.literal("You need " + amount + " x "
                                + sample().getHoverName().getString() + " (you have " + have + ").")
                        .withStyle(ChatFormatting.RED));
                return;
            }
            if (room() < amount) {
                player.sendSystemMessage(Component.literal("This shop is full.").withStyle(ChatFormatting.RED));
                return;
            }
            if (!Money.transfer(server, owner, player.getUUID(), price, "Card Vendor " + describe())) {
                player.sendSystemMessage(Component.literal(ownerName + " can't afford this right now.")
                        .withStyle(ChatFormatting.RED));
                return;
            }
            // Items are gathered from any of the player's slots, in slot order, into one stack.
            ItemStack taken = removeMatching(player.getInventory(), amount);
            // room() was checked above, so the stock slots can take the whole stack.
            addStock(taken);
            player.sendSystemMessage(Component.literal("Sold " + amount + " x "
                            + sample().getHoverName().getString() + " for " + Money.full(price) + ".")
                    .withStyle(ChatFormatting.GREEN));
            tellOwner(server, player.getGameProfile().getName() + " sold you " + amount + " x "
                    + sample().getHoverName().getString() + ": -" + Money.full(price));
        }
        // A null player means the chime is sent to everyone nearby, the trader included.
        level.playSound(null, worldPosition, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 1f, 1.4f);
    }

    private void tellOwner(net.minecraft.server.MinecraftServer server, String msg) {
        // An offline owner gets no notice; the money transfer has already happened.
        ServerPlayer ownerPlayer = server.getPlayerList().getPlayer(owner);
        if (ownerPlayer != null) {
            ownerPlayer.sendSystemMessage(Component.literal(msg).withStyle(ChatFormatting.GOLD));
        }
    }

    /** Does a stack carry the same item and components? Ignores how many. */
    private boolean matches(ItemStack s) {
        // Counts are ignored, but components must match, so a renamed or enchanted copy of the
        // item does not count.
        return !s.isEmpty() && ItemStack.isSameItemSameComponents(s, sample());
    }

    public int stockCount() {
        int n = 0;
        // Stack slots holding anything other than the sample are skipped, so leftovers of an
        // earlier sample never count as stock.
        for (int i = 1; i <= STOCK; i++) if (matches(inv.getItem(i))) n += inv.getItem(i).getCount();
        return n;
    }

    /** For a buying shop: how many more items still fit in stock. */
    public int room() {
        // Example: max 64, one slot holding 40 matching, one holding another item, 25 empty gives
        // 24 + 0 + 25 × 64 = 1624.
        int max = sample().getMaxStackSize();
        int n = 0;
        for (int i = 1; i <= STOCK; i++) {
            ItemStack s = inv.getItem(i);
            if (s.isEmpty()) n += max;
            else if (matches(s)) n += max - s.getCount();
        }
        return n;
    }

    /** Pull stock out for a sale. We already know there is enough. */
    private ItemStack takeStock(int n) {
        // Starts as a zero-count copy of the sample and grows by what each slot gives. Example:
        // amount 10 with 4 in slot 1 and 30 in slot 2 takes 4 then 6.
        ItemStack out = sample().copyWithCount(0);
        for (int i = 1; i <= STOCK && n > 0; i++) {
            ItemStack s = inv.getItem(i);
            if (!matches(s)) continue;
            int k = Math.min(n, s.getCount());
            // Shrinking works on the live container stacks, so a slot that reaches zero reads as
            // empty afterwards.
            s.shrink(k);
            out.grow(k);
            n -= k;
        }
        // One setChanged after the loop gives one save mark and one client update per sale.
        inv.setChanged();
        return out;
    }

    /** Put bought items in stock, topping up matching stacks first, then filling empty slots. */
    private void addStock(ItemStack stack) {
        for (int i = 1; i <= STOCK && !stack.isEmpty(); i++) {
            ItemStack s = inv.getItem(i);
            if (!matches(s)) continue;
            // Matching stacks are topped up first, each to its own max stack size, before empty
            // slots are used.
            int k = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
            s.grow(k);
            stack.shrink(k);
        }
        for (int i = 1; i <= STOCK && !stack.isEmpty(); i++) {
            if (inv.getItem(i).isEmpty()) {
                // Each empty slot takes up to one full stack of what remains.
                inv.setItem(i, stack.split(stack.getMaxStackSize()));
            }
        }
        inv.setChanged();
    }

    private int countMatching(net.minecraft.world.entity.player.Inventory inventory) {
        int n = 0;
        // Scans every slot the player inventory reports, not just the hotbar.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (matches(inventory.getItem(i))) n += inventory.getItem(i).getCount();
        }
        return n;
    }

    private ItemStack removeMatching(net.minecraft.world.entity.player.Inventory inventory, int n) {
        ItemStack out = sample().copyWithCount(0);
        for (int i = 0; i < inventory.getContainerSize() && n > 0; i++) {
            ItemStack s = inventory.getItem(i);
            if (!matches(s)) continue;
            int k = Math.min(n, s.getCount());
            s.shrink(k);
            out.grow(k);
            n -= k;
        }
        // Marks the player inventory changed after the in-place shrinks.
        inventory.setChanged();
        return out;
    }

    // ---------------- Machine access ----------------

    private final net.neoforged.neoforge.items.IItemHandler machines = new MachineAccess();

    /** Hoppers and pipes can fill the stock, and collect from a buying shop. */
    public net.neoforged.neoforge.items.IItemHandler machineAccess() { return machines; }

    /** Client-side copy of the stock count. */
    public int clientStock;

    /**
     * Exposes only the stock slots to item handlers, keeping the sample in slot 0 out of reach.
     * Insertion accepts only sample-matching items; extraction works only for buying shops.
     */
    private final class MachineAccess implements net.neoforged.neoforge.items.IItemHandler {
        public int getSlots() { return STOCK; }
        /**
         * Returns the live container stack, with slot shifted past the sample.
         */
        public ItemStack getStackInSlot(int slot) { return inv.getItem(slot + 1); }
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // Returning the input unchanged signals that nothing was inserted.
            if (stack.isEmpty() || !matches(stack)) return stack;
            ItemStack here = inv.getItem(slot + 1);
            // A slot holding some other item refuses new items even if they match the sample.
            if (!here.isEmpty() && !ItemStack.isSameItemSameComponents(here, stack)) return stack;
            // Example: slot holds 50, inserting 20 with max 64 gives fit 14 and returns a stack of
            // 6.
            int limit = Math.min(stack.getMaxStackSize(), getSlotLimit(slot));
            int fit = Math.min(stack.getCount(), limit - here.getCount());
            if (fit <= 0) return stack;
            if (!simulate) {
                // A copy is stored so the caller's stack is never kept in the container.
                if (here.isEmpty()) inv.setItem(slot + 1, stack.copyWithCount(fit));
                else here.grow(fit);
                inv.setChanged();
            }
            return stack.copyWithCount(stack.getCount() - fit);
        }
        public ItemStack extractItem(int slot, int count, boolean simulate) {
            // Selling shops never hand items to machines, so hoppers cannot drain stock that is
            // promised to customers.
            if (!buying || count <= 0) return ItemStack.EMPTY;
            ItemStack here = inv.getItem(slot + 1);
            if (here.isEmpty()) return ItemStack.EMPTY;
            int n = Math.min(count, here.getCount());
            // The copy is made before shrinking, so a simulated and a real call return the same
            // stack.
            ItemStack out = here.copyWithCount(n);
            if (!simulate) {
                here.shrink(n);
                inv.setChanged();
            }
            return out;
        }
        /**
         * insertItem combines this fixed limit with the item's own max stack size.
         */
        public int getSlotLimit(int slot) { return 64; }
        public boolean isItemValid(int slot, ItemStack stack) { return matches(stack); }
    }

    // ---------------- Save and sync ----------------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // All 28 slots, sample included, are saved as an item list.
        ContainerHelper.saveAllItems(tag, inv.getItems(), registries);
        writeInfo(tag, registries);
    }

    private void writeInfo(CompoundTag tag, HolderLookup.Provider registries) {
        // Owner is omitted when unclaimed, and loadAdditional turns its absence back into null.
        if (owner != null) tag.putUUID("Owner", owner);
        tag.putString("OwnerName", ownerName);
        tag.putLong("Price", price);
        tag.putInt("Amount", amount);
        tag.putBoolean("Buying", buying);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Clear first so slots missing from the tag end up empty.
        if (tag.contains("Items")) {
            inv.getItems().replaceAll(s -> ItemStack.EMPTY);
            ContainerHelper.loadAllItems(tag, inv.getItems(), registries);
        }
        // Only update tags carry this key; an empty compound parses to an empty stack, which
        // clears the sample on the client.
        if (tag.contains("Sample")) {
            inv.getItems().set(0, ItemStack.parseOptional(registries, tag.getCompound("Sample")));
        }
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        ownerName = tag.getString("OwnerName");
        price = tag.getLong("Price");
        // getInt gives 0 for a missing key, so the clamp keeps the batch size at least 1.
        amount = Math.max(1, tag.getInt("Amount"));
        buying = tag.getBoolean("Buying");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag holds the settings, the sample and one stock number rather than the whole
        // inventory.
        CompoundTag tag = new CompoundTag();
        writeInfo(tag, registries);
        if (!sample().isEmpty()) tag.put("Sample", sample().save(registries));
        else tag.put("Sample", new CompoundTag());
        // Holds free room for a buying shop or the matching stock count for a selling one, read
        // into clientStock.
        tag.putInt("Stock", buying ? room() : stockCount());
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet built here carries the tag from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        // Reuses the save loader; without an item list the stock slots stay as they were.
        loadAdditional(tag, registries);
        clientStock = tag.getInt("Stock");
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet,
                             HolderLookup.Provider registries) {
        // Block updates take the same path as the tag sent with the chunk.
        handleUpdateTag(packet.getTag(), registries);
    }
}
