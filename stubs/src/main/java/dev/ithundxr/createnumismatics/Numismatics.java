// Stand-in for the Create: Numismatics mod (its entry class, coin items, bank terminal block and bank).
package dev.ithundxr.createnumismatics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The stand-in Numismatics mod: the six coin items, a bank terminal block and the {@link #BANK} of spur accounts. */
@Mod("numismatics")
public final class Numismatics {
    /** Every player's bank account. */
    public static final Bank BANK = new Bank();

    static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("numismatics");
    static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("numismatics");

    static {
        for (String coin : List.of("spur", "bevel", "sprocket", "cog", "crown", "sun"))
            ITEMS.register(coin, () -> new Item(new Item.Properties()));
        BLOCKS.register("bank_terminal", () -> new Block(BlockBehaviour.Properties.of()));
    }

    public Numismatics(IEventBus bus) {
        ITEMS.register(bus);
        BLOCKS.register(bus);
    }

    /** Accounts by player, in spurs. The stand-in keeps them in memory for the life of the process. */
    public static final class Bank {
        private final Map<UUID, Account> accounts = new HashMap<>();

        /** The player's account, or null when the player has none. */
        @Nullable
        public Account getAccount(UUID player) { return accounts.get(player); }

        /** Asks for the bank to be saved; the in-memory stand-in has nothing to write. */
        public void markBankDirty() {}

        /** Host: sets a player's balance, opening the account if needed. */
        public void standinSetBalance(UUID player, int spurs) {
            accounts.computeIfAbsent(player, k -> new Account()).setBalance(spurs);
        }
    }

    /** One player's account. */
    public static final class Account {
        private int balance;

        public int getBalance() { return balance; }

        public void setBalance(int spurs) { this.balance = spurs; }
    }
}
