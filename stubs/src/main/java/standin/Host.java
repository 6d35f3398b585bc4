// Stand-in host: plays the game's part (loader, integrated server, console) for the mods.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import com.lanvizo.voteranks.VoteData;
import com.simibubi.create.content.logistics.tableCloth.ShoppingListItem;
import dev.ithundxr.createnumismatics.Numismatics;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.slf4j.LoggerFactory;

/**
 * The stand-in host. Once per process it finds the {@code @Mod} classes, constructs them,
 * fills the registries, posts the mod-bus events and loads the configs; then it runs a server
 * (with this process as the first player's client) and reads console lines (see HOST.md).
 *
 * <p>Program: {@code Host [GAMEDIR] [--script FILE]} (game dir {@code run/} by default). Tests
 * use {@link #start}, {@link #run} and {@link #stop}.
 */
public final class Host {
    /** The {@code @Mod} annotation type as it appears in a class file. */
    private static final byte[] MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;".getBytes(StandardCharsets.UTF_8);

    @Nullable
    private static Path gameDir;
    /** Each creative tab's items: the tab's own, then those BuildCreativeModeTabContentsEvent added. */
    private static final Map<ResourceLocation, List<ItemStack>> TABS = new LinkedHashMap<>();
    @Nullable
    private static MinecraftServer server;

    /**
     * Runs the console: the game dir is the first argument ({@code run} by default); lines come
     * from standard input, or from {@code --script FILE} (each echoed as {@code > line}).
     */
    public static void main(String[] args) throws IOException {
        Path dir = Paths.get("run");
        Path script = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--script") && i + 1 < args.length) {
                String file = args[++i];
                if (!file.isEmpty()) script = Paths.get(file);  // empty: standard input (the pom's default)
            } else dir = Paths.get(args[i]);
        }
        start(dir);
        try (BufferedReader in = script == null
                ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                : Files.newBufferedReader(script, StandardCharsets.UTF_8)) {
            String line;
            while ((line = in.readLine()) != null) {
                if (script != null && !line.isBlank()) Out.line("> " + line);
                run(line);
            }
        }
        if (server != null) stop();
    }

    // ---- the in-process API ----

    /**
     * Starts the server in {@code dir} (its world in {@code dir/world}); the first call also loads
     * the mods, so every later call must name the same game dir.
     */
    public static synchronized void start(Path dir) {
        if (server != null) throw new IllegalStateException("The server is already running");
        if (gameDir == null) {
            gameDir = dir.toAbsolutePath().normalize();
            boot();
        } else if (!gameDir.equals(dir.toAbsolutePath().normalize())) {
            throw new IllegalStateException("This process already runs the game in " + gameDir);
        }
        server = new MinecraftServer(gameDir);
        server.standinStart();
        Tasks.runAll();
    }

    /** Runs one console line and returns what it printed (lines printed before it are dropped). */
    public static synchronized List<String> run(String line) {
        Out.drain();
        try {
            handle(line.trim());
            Tasks.runAll();
        } catch (BadLine e) {
            say(e.getMessage());
        } catch (RuntimeException e) {
            LoggerFactory.getLogger("Host").error("The line '{}' failed", line, e);
        }
        return Out.drain();
    }

    /** Stops the server: stopping and stopped events, everyone disconnected, everything saved. */
    public static synchronized void stop() {
        if (server == null) throw new IllegalStateException("The server is not running");
        server.standinStop();
        server = null;
        Tasks.runAll();
    }

    /** The running server, or null. */
    @Nullable
    public static MinecraftServer server() {
        return server;
    }

    /** The online player with that name, or null. */
    @Nullable
    public static ServerPlayer player(String name) {
        return server == null ? null : server.getPlayerList().getPlayerByName(name);
    }

    /** Every creative tab's id and items (for the client's {@code tabs} verb). */
    public static Map<ResourceLocation, List<ItemStack>> creativeTabs() {
        return TABS;
    }

    // ---- loading the mods ----

    private static void boot() {
        logsToOut();
        FMLPaths.standinSetGameDir(gameDir);
        Map<String, Class<?>> mods = findMods();
        mods.keySet().forEach(ModList::standinAdd);
        LoggerFactory.getLogger("Host").info("Loading {} mods: {}", mods.size(), String.join(", ", mods.keySet()));
        List<IEventBus> buses = new ArrayList<>();
        mods.forEach((id, type) -> buses.add(construct(id, type)));
        net.neoforged.neoforge.registries.DeferredRegister.standinFillAll();
        for (IEventBus bus : buses) {
            bus.post(new RegisterPayloadHandlersEvent());
            bus.post(new RegisterTicketControllersEvent());
            bus.post(new RegisterCapabilitiesEvent());
            if (FMLEnvironment.dist.isClient()) {
                bus.post(new RegisterMenuScreensEvent());
                bus.post(new EntityRenderersEvent.RegisterRenderers());
            }
        }
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            List<ItemStack> items = new ArrayList<>(tab.standinDisplayItems());
            var key = BuiltInRegistries.CREATIVE_MODE_TAB.getResourceKey(tab).orElseThrow();
            for (IEventBus bus : buses) bus.post(new BuildCreativeModeTabContentsEvent(key, items::add));
            TABS.put(key.location(), items);
        }
        ModConfig.standinLoadAll(FMLPaths.CONFIGDIR.get());
    }

    /**
     * Log lines (slf4j-simple writes them to standard error) and anything else written there
     * become {@link Out} lines, so tests and the console see them in order.
     */
    private static void logsToOut() {
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        System.setProperty("org.slf4j.simpleLogger.levelInBrackets", "true");
        System.setErr(new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public synchronized void write(int b) {
                if (b == '\n') {
                    String text = line.toString(StandardCharsets.UTF_8);
                    line.reset();
                    Out.line(text.endsWith("\r") ? text.substring(0, text.length() - 1) : text);
                } else {
                    line.write(b);
                }
            }
        }, true, StandardCharsets.UTF_8));
    }

    /** The {@code @Mod} classes next to this one (same folder or jar), by mod id, not initialised. */
    private static Map<String, Class<?>> findMods() {
        // Mods are kept in a TreeMap, so they are constructed and get their events in alphabetical
        // order of mod id; the game's loader orders mods by their declared dependencies instead.
        Map<String, Class<?>> out = new TreeMap<>();
        try {
            Path root = Paths.get(Host.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path f : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                        if (mentionsMod(Files.readAllBytes(f))) {
                            addMod(out, root.relativize(f).toString().replace('\\', '/'));
                        }
                    }
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    for (JarEntry e : jar.stream().filter(e -> e.getName().endsWith(".class")).toList()) {
                        if (mentionsMod(jar.getInputStream(e).readAllBytes())) addMod(out, e.getName());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** Whether a class file names the {@code @Mod} annotation type at all (a cheap first check). */
    private static boolean mentionsMod(byte[] bytes) {
        outer:
        for (int i = 0; i + MOD_ANNOTATION.length <= bytes.length; i++) {
            for (int j = 0; j < MOD_ANNOTATION.length; j++) if (bytes[i + j] != MOD_ANNOTATION[j]) continue outer;
            return true;
        }
        return false;
    }

    /** Adds the class in that class file ({@code a/b/C.class}) if it is annotated {@code @Mod}. */
    private static void addMod(Map<String, Class<?>> out, String classFile) {
        String className = classFile.substring(0, classFile.length() - ".class".length()).replace('/', '.');
        try {
            Class<?> type = Class.forName(className, false, Host.class.getClassLoader());
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null) out.put(mod.value(), type);
        } catch (ClassNotFoundException | LinkageError e) {
            throw new IllegalStateException("Could not look at " + className, e);
        }
    }

    /** Makes the mod's bus and container, then its instance with the arguments its constructor asks for. */
    private static IEventBus construct(String id, Class<?> type) {
        IEventBus bus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(id, bus);
        // Only the first public constructor that reflection lists is used, and only IEventBus,
        // ModContainer and Dist parameters are filled; any other type fails the boot. NeoForge's
        // loader also accepts an FMLModContainer parameter.
        Constructor<?> ctor = type.getConstructors()[0];
        Object[] args = new Object[ctor.getParameterCount()];
        Class<?>[] params = ctor.getParameterTypes();
        for (int i = 0; i < params.length; i++) {
            if (params[i] == IEventBus.class) args[i] = bus;
            else if (params[i] == ModContainer.class) args[i] = container;
            else if (params[i] == net.neoforged.api.distmarker.Dist.class) args[i] = FMLEnvironment.dist;
            else throw new IllegalStateException("Mod " + id + " asks for a " + params[i].getName());
        }
        try {
            ctor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Mod " + id + " failed to construct", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mod " + id + " could not be constructed", e);
        }
        return bus;
    }

    // ---- console lines ----

    private static void handle(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        if (line.equals("start")) {
            if (server != null) throw new BadLine("the server is already running");
            start(gameDir);
            return;
        }
        if (server == null) throw new BadLine("the server is stopped; type start");
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
            return;
        }
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "stop" -> stop();
            // The ticks run back to back with no pause, whereas a running game server paces them
            // at 20 a second; only wait keeps that pace.
            case "tick" -> ticks(count(w, 1, 1), false);
            case "wait" -> ticks((int) Math.round(d(arg(w, 1)) * 20), true);
            case "world" -> world(level(arg(w, 1)));
            case "block" -> {
                ServerLevel level = level(arg(w, 1));
                BlockPos pos = pos(w, 2);
                BlockState state = level.getBlockState(pos);
                say("block " + level.dimension().location() + " " + xyz(pos) + ": " + state
                        + (state.getLightEmission() > 0 ? " light " + state.getLightEmission() : ""));
            }
            case "summon" -> summon(w);
            case "hopper" -> hopper(w);
            case "numismatics" -> Numismatics.BANK.standinSetBalance(UUIDUtil.createOfflinePlayerUUID(arg(w, 1)),
                    i(arg(w, 2)));
            case "vote" -> VoteData.get(server).standinVote(UUIDUtil.createOfflinePlayerUUID(arg(w, 1)), w[1],
                    count(w, 2, 1));
            case "tabs" -> Client.handle(null, "tabs", "");
            default -> {
                if (w.length < 2) throw new BadLine("unknown line: " + line);
                else playerLine(w[0], w[1], line.substring(line.indexOf(w[1], w[0].length()) + w[1].length()).trim());
            }
        }
    }

    /** N ticks: the server's, then the client's, then queued tasks; with {@code realTime} at 20 a second. */
    private static void ticks(int n, boolean realTime) {
        long next = System.nanoTime();
        for (int i = 0; i < n && server != null; i++) {
            server.standinTick();
            Client.tick();
            Tasks.runAll();
            if (realTime) {
                next += 50_000_000L;
                long sleep = next - System.nanoTime();
                if (sleep > 0) {
                    try {
                        Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }
    }

    private static void playerLine(String name, String verb, String rest) {
        if (verb.equals("join")) {
            if (server.getPlayerList().getPlayerByName(name) != null) throw new BadLine(name + " is already online");
            List<String> flags = Arrays.asList(rest.split("\\s+"));
            server.getPlayerList().standinJoin(name, flags.contains("op"), flags.contains("vanilla"));
            return;
        }
        if (Client.handle(name, verb, rest)) return;
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p == null) throw new BadLine(name + " is not online");
        if (verb.startsWith("/")) {
            server.getCommands().performPrefixedCommand(p.createCommandSourceStack(), (verb + " " + rest).trim());
            return;
        }
        String[] w = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        switch (verb) {
            case "leave" -> server.getPlayerList().standinLeave(p);
            case "chat" -> {
                if (!NeoForge.EVENT_BUS.post(new ServerChatEvent(p)).isCanceled()) {
                    // The line's own text is broadcast as it stands, so a message that a handler
                    // set on the event is not used, unlike the game, which sends the event's
                    // message.
                    server.getPlayerList().broadcastSystemMessage(Component.literal("<" + name + "> " + rest), false);
                }
            }
            case "move" -> p.teleportTo(p.serverLevel(), d(arg(w, 0)), d(arg(w, 1)), d(arg(w, 2)),
                    w.length > 4 ? (float) d(w[3]) : p.getYRot(), w.length > 4 ? (float) d(w[4]) : p.getXRot());
            case "goto" -> {
                ServerLevel level = level(arg(w, 0));
                BlockPos spawn = level.getSharedSpawnPos();
                p.teleportTo(level, w.length > 3 ? d(w[1]) : spawn.getX() + 0.5, w.length > 3 ? d(w[2]) : spawn.getY(),
                        w.length > 3 ? d(w[3]) : spawn.getZ() + 0.5, p.getYRot(), p.getXRot());
            }
            case "respawn" -> p.standinRespawn();
            case "hurt" -> {
                DamageSource source = new DamageSource("generic");
                boolean hurt = p.hurt(source, 1.0F);
                say(name + (hurt ? " took 1 " + source.getMsgId() + " damage (health " + p.getHealth() + ")"
                        : " took no damage"));
            }
            case "give" -> {
                ItemStack stack = new ItemStack(item(arg(w, 0)), count(w, 1, 1));
                if (!p.getInventory().add(stack)) p.drop(stack, false);
            }
            case "hold" -> p.setItemInHand(InteractionHand.MAIN_HAND,
                    new ItemStack(item(arg(w, 0)), count(w, 1, 1)));
            case "shoppinglist" -> p.setItemInHand(InteractionHand.MAIN_HAND,
                    ShoppingListItem.standinList(item(arg(w, 0)), i(arg(w, 1))));
            case "pickup" -> {
                ItemEntity drop = new ItemEntity(p.level(), p.getX(), p.getY(), p.getZ(),
                        new ItemStack(item(arg(w, 0)), count(w, 1, 1)));
                p.level().addFreshEntity(drop);
                drop.playerTouch(p);
            }
            case "inv" -> inventory(p);
            case "place" -> place(p, w);
            case "use" -> use(p, pos(w, 0));
            case "break" -> {
                BlockPos pos = pos(w, 0);
                if (!NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(p.level(), pos, p)).isCanceled()) {
                    // The block is set straight to air, so nothing drops, the held tool takes no
                    // damage and the block's destroy hooks never run; the game breaks blocks
                    // through the player's game mode, which does all of these.
                    p.level().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                }
            }
            case "interact" -> interact(p, i(arg(w, 0)));
            default -> throw new BadLine("unknown line: " + name + " " + verb + " " + rest);
        }
    }

    private static void inventory(ServerPlayer p) {
        String name = p.getGameProfile().getName();
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            ItemStack s = p.getInventory().getItem(i);
            if (!s.isEmpty()) {
                Out.line("[inv " + name + "] " + i + (i == p.getInventory().selected ? " (hand)" : "") + ": "
                        + s.getCount() + " x " + BuiltInRegistries.ITEM.getKey(s.getItem())
                        + " \"" + s.getHoverName().getString() + "\"");
            }
        }
        ItemStack held = p.getMainHandItem();
        if (held.isEmpty()) return;
        for (Component c : held.getTooltipLines(Item.TooltipContext.EMPTY, p, TooltipFlag.NORMAL)) {
            Out.line("[tooltip " + name + "] " + c.getString());
        }
    }

    /** Places a block as the player: the state is set, then the block's placement hook runs. */
    private static void place(ServerPlayer p, String[] w) {
        BlockState state = BlockState.standinParse(arg(w, 0));
        if (state == null) throw new BadLine("no block " + w[0]);
        BlockPos pos = pos(w, 1);
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        ItemStack stack = BuiltInRegistries.ITEM.containsKey(id)
                ? new ItemStack(BuiltInRegistries.ITEM.get(id)) : ItemStack.EMPTY;
        // The parsed state is set outright and only setPlacedBy follows. Placing an item in the
        // game instead asks the block for getStateForPlacement, posts a place event and, in
        // survival, takes the item from the hand; none of this happens here.
        p.level().setBlock(pos, state, 3);
        state.getBlock().setPlacedBy(p.level(), pos, state, p, stack);
    }

    /**
     * A right click on a block, main hand then off hand: RightClickBlock (when cancelled, its
     * result stands), then the block with the held item, then without one (main hand only).
     */
    private static void use(ServerPlayer p, BlockPos pos) {
        // The hit is always the centre of the block's top face, not the point the player looks at.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        for (InteractionHand hand : InteractionHand.values()) {
            PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(p, hand, pos);
            if (NeoForge.EVENT_BUS.post(event).isCanceled()) {
                if (event.getCancellationResult().consumesAction()) return;
                continue;
            }
            BlockState state = p.level().getBlockState(pos);
            // Only the block is offered the click here; when neither step consumes it, the game
            // goes on to the held item's own useOn, which this code never calls.
            ItemInteractionResult withItem = state.useItemOn(p.getItemInHand(hand), p.level(), p, hand, hit);
            if (withItem.result().consumesAction()) return;
            if (withItem == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND
                    && state.useWithoutItem(p.level(), p, hit).consumesAction()) return;
        }
    }

    /** A right click on an entity, main hand then off hand: EntityInteractSpecific, EntityInteract, the entity. */
    private static void interact(ServerPlayer p, int id) {
        Entity target = p.level().getEntity(id);
        if (target == null) throw new BadLine("no entity " + id + " in " + p.level().dimension().location());
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult result = null;
            PlayerInteractEvent specific = new PlayerInteractEvent.EntityInteractSpecific(p, hand, target);
            PlayerInteractEvent plain = new PlayerInteractEvent.EntityInteract(p, hand, target);
            if (NeoForge.EVENT_BUS.post(specific).isCanceled()) result = specific.getCancellationResult();
            else if (NeoForge.EVENT_BUS.post(plain).isCanceled()) result = plain.getCancellationResult();
            // Only the entity itself is offered the click after the events; the game goes on to
            // let the held item interact with a living target when the entity does not consume the
            // action.
            if (result == null) result = target.interact(p, hand);
            if (result.consumesAction()) return;
        }
    }

    private static void summon(String[] w) {
        ResourceLocation id = ResourceLocation.tryParse(arg(w, 1));
        if (id == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(id)) throw new BadLine("no entity type " + w[1]);
        ServerLevel level = level(arg(w, 2));
        Entity e = BuiltInRegistries.ENTITY_TYPE.get(id).create(level);
        if (e == null) throw new BadLine(w[1] + " cannot be summoned");
        // The entity is only moved and added to the level, so a mob gets none of the spawn-time
        // setup (finalizeSpawn) that the game's summon command gives it.
        e.moveTo(d(arg(w, 3)), d(arg(w, 4)), d(arg(w, 5)), 0.0F, 0.0F);
        level.addFreshEntity(e);
        say("summoned " + id + " id " + e.getId());
    }

    /** What a hopper does through the block's item handler: insert a stack, or extract up to a count. */
    private static void hopper(String[] w) {
        ServerLevel level = level(arg(w, 1));
        BlockPos pos = pos(w, 2);
        IItemHandler handler = Capabilities.ItemHandler.BLOCK.standinGet(level, pos, Direction.UP);
        if (handler == null) throw new BadLine("no item handler at " + xyz(pos));
        if (arg(w, 5).equals("insert")) {
            ItemStack stack = new ItemStack(item(arg(w, 6)), i(arg(w, 7)));
            int offered = stack.getCount();
            for (int slot = 0; slot < handler.getSlots() && !stack.isEmpty(); slot++) {
                stack = handler.insertItem(slot, stack, false);
            }
            say("hopper inserted " + (offered - stack.getCount()) + " of " + offered);
        } else {
            int want = i(arg(w, 6));
            int got = 0;
            String what = "";
            for (int slot = 0; slot < handler.getSlots() && got < want; slot++) {
                ItemStack out = handler.extractItem(slot, want - got, false);
                if (!out.isEmpty()) {
                    got += out.getCount();
                    what = " " + BuiltInRegistries.ITEM.getKey(out.getItem());
                }
            }
            say("hopper extracted " + got + what);
        }
    }

    /** Prints a level's players, entities and forced chunks. */
    private static void world(ServerLevel level) {
        String dim = level.dimension().location().toString();
        for (ServerPlayer p : level.players()) {
            Out.line("[world " + dim + "] player " + p.getGameProfile().getName() + " at " + xyz(p.position())
                    + " " + p.gameMode.getGameModeForPlayer().getName());
        }
        for (Entity e : level.standinEntities()) {
            StringBuilder s = new StringBuilder("[world " + dim + "] entity " + e.getId() + " "
                    + EntityType.getKey(e.getType()) + " at " + xyz(e.position()));
            if (!e.getTags().isEmpty()) s.append(" tags ").append(e.getTags());
            if (e instanceof Display.TextDisplay t) s.append(" text \"").append(t.getText().getString()).append('"');
            if (e instanceof ItemEntity i) s.append(" item ").append(i.getItem().getCount()).append(" x ")
                    .append(BuiltInRegistries.ITEM.getKey(i.getItem().getItem()));
            Out.line(s.toString());
        }
        List<String> forced = new ArrayList<>();
        for (long c : level.getForcedChunks().toLongArray()) forced.add(new ChunkPos(c).toString());
        forced.sort(null);
        if (!forced.isEmpty()) Out.line("[world " + dim + "] forced chunks " + String.join(" ", forced));
    }

    // ---- argument helpers ----

    /** A {@code [host]} line: the host's own answer. */
    private static void say(String text) {
        Out.line("[host] " + text);
    }

    /** A console line that does not make sense; it is answered with a {@code [host]} line. */
    private static final class BadLine extends RuntimeException {
        BadLine(String message) {
            super(message);
        }
    }

    /** Word {@code i} of the line (a missing one is a bad line). */
    private static String arg(String[] w, int i) {
        if (i >= w.length) throw new BadLine("missing a value after '" + String.join(" ", w) + "'");
        return w[i];
    }

    private static ServerLevel level(String id) {
        ServerLevel level = server.standinLevel(id);
        if (level == null) throw new BadLine("no level " + id);
        return level;
    }

    private static Item item(String id) {
        ResourceLocation loc = ResourceLocation.tryParse(id);
        if (loc == null || !BuiltInRegistries.ITEM.containsKey(loc)) throw new BadLine("no item " + id);
        return BuiltInRegistries.ITEM.get(loc);
    }

    private static BlockPos pos(String[] w, int from) {
        return new BlockPos(i(arg(w, from)), i(arg(w, from + 1)), i(arg(w, from + 2)));
    }

    /** Word {@code i} as a number, or {@code otherwise} when the line ends before it. */
    private static int count(String[] w, int i, int otherwise) {
        return i < w.length ? i(w[i]) : otherwise;
    }

    private static int i(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new BadLine("not a whole number: " + s);
        }
    }

    private static double d(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new BadLine("not a number: " + s);
        }
    }

    private static String xyz(BlockPos p) {
        return p.getX() + " " + p.getY() + " " + p.getZ();
    }

    private static String xyz(Vec3 v) {
        return String.format(java.util.Locale.ROOT, "%.2f %.2f %.2f", v.x, v.y, v.z);
    }
}
