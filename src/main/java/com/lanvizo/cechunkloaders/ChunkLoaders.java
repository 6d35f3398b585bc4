/*
 * Sets up the mod by registering the chunk loader block, its item and block entity type, the
 * common config, network and ticket hooks, and the server events and commands. Every change to who
 * may run loaders goes through refresh. Refresh first has Loaders.recompute update the saved
 * LoaderData entries, then makes each loaded loader block's ACTIVE state match its entry's active
 * flag. It runs on server start, every 600 ticks, on login and logout when only-online mode is on,
 * and after each Patron command.
 */
package com.lanvizo.cechunkloaders;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.lanvizo.cechunkloaders.client.ClientSetup;

import java.time.Instant;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Mod entry point: registers the chunk loader block, config, events and commands. */
@Mod(ChunkLoaders.MOD_ID)
public final class ChunkLoaders {

    public static final String MOD_ID = "cechunkloaders";
    static final Logger LOG = LoggerFactory.getLogger("Chunk Loaders");

    static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MOD_ID);
    static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MOD_ID);
    static final DeferredRegister<BlockEntityType<?>> BES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MOD_ID);

    /**
     * Hardness is 3 and blast resistance 1200. The light level reads the block state, so an active
     * loader glows at 10 and an idle one gives no light, and refresh flipping ACTIVE is what turns
     * the glow on and off.
     */
    public static final DeferredBlock<ChunkLoaderBlock> LOADER = BLOCKS.register("chunk_loader",
            () -> new ChunkLoaderBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_ORANGE)
                    .strength(3.0F, 1200.0F)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .lightLevel(s -> s.getValue(ChunkLoaderBlock.ACTIVE) ? 10 : 0)));

    public static final DeferredItem<BlockItem> LOADER_ITEM =
            ITEMS.registerSimpleBlockItem(LOADER, new Item.Properties());

    /**
     * The supplier calls LOADER.get() only when the block entity type registers, after the block
     * exists. The loader is the only block this type accepts, and build(null) passes no data-fixer
     * type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ChunkLoaderBlockEntity>> LOADER_BE =
            BES.register("chunk_loader", () -> BlockEntityType.Builder
                    .of(ChunkLoaderBlockEntity::new, LOADER.get()).build(null));

    public ChunkLoaders(ModContainer container, IEventBus modBus) {
        // Each deferred register has to be attached to the mod bus here, or its entries are never
        // registered.
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BES.register(modBus);

        // Reads go through ClConfig.get, which falls back to defaults while this config is not
        // loaded yet.
        container.registerConfig(ModConfig.Type.COMMON, ClConfig.SPEC);

        Net.register(modBus);
        modBus.addListener(Loaders::registerTickets);
        modBus.addListener(BuildCreativeModeTabContentsEvent.class, e -> {
            if (e.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
                e.accept(LOADER_ITEM.get());
            }
        });

        // The first refresh runs once the server has started, so entries read from disk get their
        // active flags and their blocks get the matching glow.
        NeoForge.EVENT_BUS.addListener(ServerStartedEvent.class, e -> refresh(e.getServer()));
        NeoForge.EVENT_BUS.addListener(ServerStoppedEvent.class, e -> Loaders.serverStopped());
        // Ranks change and Patron time runs out, so recompute every 600 ticks.
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, e -> {
            // At the normal 20 ticks a second, 600 ticks is every 30 seconds, firing at tick
            // counts 600, 1200 and so on.
            if (e.getServer().getTickCount() % 600 == 0) refresh(e.getServer());
        });
        // "Only while online" means the queue has to swing when the owner does.
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedInEvent.class,
                e -> { if (ClConfig.get(ClConfig.ONLY_ONLINE) && e.getEntity().getServer() != null) refresh(e.getEntity().getServer()); });
        // The logout refresh is queued with server.execute, so it runs as a later task on the
        // server thread and not inside the logout event itself.
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedOutEvent.class,
                e -> { if (ClConfig.get(ClConfig.ONLY_ONLINE) && e.getEntity().getServer() != null)
                    e.getEntity().getServer().execute(() -> refresh(e.getEntity().getServer())); });
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, ChunkLoaders::commands);

        if (FMLEnvironment.dist.isClient()) ClientSetup.init();
    }

    /** Recompute the queue and light/douse loader blocks to match. */
    static void refresh(MinecraftServer server) {
        // Recompute has to come first because the loop below only copies each entry's active flag
        // onto the world.
        Loaders.recompute(server);
        for (List<LoaderData.Entry> list : LoaderData.get(server).loaders.values()) {
            for (LoaderData.Entry e : list) {
                ServerLevel level = server.getLevel(e.world);
                // Skips entries whose world is missing or whose chunk is not loaded, so refresh
                // never loads chunks itself. Such blocks keep their old ACTIVE value until a later
                // refresh finds them loaded.
                if (level == null || !level.isLoaded(e.pos)) continue;
                BlockState state = level.getBlockState(e.pos);
                // Writes only when the block is still a loader and its state differs, so a pass
                // with nothing changed causes no block updates. An entry whose block was replaced
                // is left alone here.
                if (state.is(LOADER.get()) && state.getValue(ChunkLoaderBlock.ACTIVE) != e.active) {
                    // UPDATE_ALL notifies neighbours and sends the change to clients, so the light
                    // change shows.
                    level.setBlock(e.pos, state.setValue(ChunkLoaderBlock.ACTIVE, e.active), Block.UPDATE_ALL);
                }
            }
        }
    }

    private static void commands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        // With no argument this opens the caller's own loaders. The of branch needs permission
        // level 2 and opens the view once for each named profile, always sent to the caller.
        // getPlayerOrException makes both branches fail when run from the console.
        d.register(Commands.literal("chunkloaders")
                .executes(c -> {
                    Net.openFor(c.getSource().getPlayerOrException(), c.getSource().getPlayerOrException().getUUID());
                    return 1;
                })
                .then(Commands.literal("of").requires(s -> s.hasPermission(2))
                        .then(Commands.argument("player", GameProfileArgument.gameProfile())
                                .executes(c -> {
                                    for (GameProfile p : GameProfileArgument.getGameProfiles(c, "player"))
                                        Net.openFor(c.getSource().getPlayerOrException(), p.getId());
                                    return 1;
                                }))));

        // Needs permission level 2. add takes 1 to 3650 days, and remove reuses patron with 0
        // days.
        d.register(Commands.literal("patron").requires(s -> s.hasPermission(2))
                .then(Commands.literal("add")
                        .then(Commands.argument("player", GameProfileArgument.gameProfile())
                                .then(Commands.argument("days", IntegerArgumentType.integer(1, 3650))
                                        .executes(c -> {
                                            int days = IntegerArgumentType.getInteger(c, "days");
                                            return patron(c.getSource(), GameProfileArgument.getGameProfiles(c, "player"), days);
                                        }))))
                .then(Commands.literal("remove")
                        .then(Commands.argument("player", GameProfileArgument.gameProfile())
                                .executes(c -> patron(c.getSource(), GameProfileArgument.getGameProfiles(c, "player"), 0))))
                .then(Commands.literal("check")
                        .then(Commands.argument("player", GameProfileArgument.gameProfile())
                                .executes(c -> {
                                    LoaderData data = LoaderData.get(c.getSource().getServer());
                                    for (GameProfile p : GameProfileArgument.getGameProfiles(c, "player")) {
                                        // Prints one of three states. A future expiry shows Patron
                                        // until, a past nonzero one shows ran out, and 0, meaning
                                        // nothing was ever recorded, shows not a Patron. After
                                        // remove the stored time is the moment of removal, so it
                                        // reads as ran out.
                                        long until = data.patronUntil(p.getId());
                                        c.getSource().sendSystemMessage(Component.literal(p.getName() + ": " + (data.patron(p.getId())
                                                ? "Patron until " + Instant.ofEpochMilli(until)
                                                : until > 0 ? "Patron ran out " + Instant.ofEpochMilli(until) : "not a Patron")));
                                    }
                                    return 1;
                                }))));
    }

    /**
     * Records each profile's name so the saved data and messages can show it, then sets or extends
     * the expiry time in epoch milliseconds.
     */
    private static int patron(CommandSourceStack src, Collection<GameProfile> players, int days) {
        MinecraftServer server = src.getServer();
        LoaderData data = LoaderData.get(server);
        for (GameProfile p : players) {
            UUID id = p.getId();
            data.names.put(id, p.getName());
            // Zero days ends Patron by setting the expiry to now. LoaderData.patron needs the
            // expiry to be strictly greater than the current time, so this already counts as over.
            if (days <= 0) {
                data.patronUntil.put(id, System.currentTimeMillis());
                src.sendSystemMessage(Component.literal(p.getName() + " is no longer a Patron; their Patron-tab loaders stop.")
                        .withStyle(ChatFormatting.YELLOW));
            } else {
                // Time stacks from the later of now and the current expiry. Example: a player with
                // 2 days left who is given 30 days ends 32 days from now. An expired player gets
                // now plus 30 × 86,400,000 ms.
                long from = Math.max(System.currentTimeMillis(), data.patronUntil(id));
                // The long literal keeps days × 86,400,000 in long arithmetic, since an int
                // product would overflow beyond about 24 days.
                data.patronUntil.put(id, from + days * 86_400_000L);
                src.sendSystemMessage(Component.literal(p.getName() + " is a Patron until "
                        + Instant.ofEpochMilli(from + days * 86_400_000L) + ".")
                        .withStyle(ChatFormatting.GREEN));
            }
        }
        // Dirty is set once after the loop so all changes are saved, and refresh then applies the
        // new Patron state to running loaders.
        data.setDirty();
        refresh(server);
        // The command's result is the number of profiles handled.
        return players.size();
    }
}
