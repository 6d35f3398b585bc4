/*
 * Runs the money mod's server logic: it registers content and network handlers, listens to game
 * events and builds the chat commands. A single tick counter drives a fixed schedule of work: coin
 * conversion, sidebar refreshes, tab list updates, leaderboard updates and podium updates. Every
 * balance change and query goes through Money, which keeps per-player balances, known names and
 * sidebar preferences keyed by UUID. Command handlers share a few helpers: profile resolves a
 * typed name to an account, and fail reports an error and returns 0.
 */
package com.lanvizo.cemoney;

import static com.mojang.brigadier.arguments.StringArgumentType.getString;
import static com.mojang.brigadier.arguments.StringArgumentType.greedyString;
import static com.mojang.brigadier.arguments.StringArgumentType.word;
import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.lanvizo.cemoney.block.CardVendorBlockEntity;
import com.lanvizo.cemoney.client.ClientNet;
import com.lanvizo.cemoney.net.Net;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Shared wiring: items, commands, the money conversion heartbeat, shop payments and the NPCs. */
@Mod(CEMoney.MOD_ID)
public final class CEMoney {

    public static final String MOD_ID = "cemoney";
    /** The scrap shop NPC's entity type. */
    public static final ResourceLocation SCRAP_SHOP =
            ResourceLocation.fromNamespaceAndPath("cogshop", "scrap_shop");
    /**
     * Server ticks counted since the mod was constructed. It is read and incremented only in
     * onTick, and each scheduled job keys off its remainder.
     */
    private static int ticks;

    /**
     * Registers content and mod-bus handlers first, then the game-bus listeners. Client-only setup
     * is guarded by the physical side so dedicated servers never load client classes.
     */
    public CEMoney(IEventBus bus) {
        Reg.register(bus);
        bus.addListener(Net::register);
        ShopPayments.register();
        // Exposes each Card Vendor's machineAccess() as its item handler. The side argument is
        // ignored, so every face returns the same handler.
        bus.addListener(net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent.class, e ->
                e.registerBlockEntity(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK,
                        Reg.CARD_VENDOR_BE.get(), (be, side) -> be.machineAccess()));
        NeoForge.EVENT_BUS.addListener(CEMoney::onCommands);
        NeoForge.EVENT_BUS.addListener(CEMoney::onTick);
        NeoForge.EVENT_BUS.addListener(CEMoney::onLogin);
        NeoForge.EVENT_BUS.addListener(CEMoney::onLogout);
        NeoForge.EVENT_BUS.addListener(CEMoney::onPickup);
        NeoForge.EVENT_BUS.addListener(CEMoney::onEntityInteract);
        NeoForge.EVENT_BUS.addListener(CEMoney::onBlockClick);
        NeoForge.EVENT_BUS.addListener(CEMoney::onBreak);
        NeoForge.EVENT_BUS.addListener(CEMoney::onStarted);
        if (net.neoforged.fml.loading.FMLEnvironment.dist.isClient()) {
            com.lanvizo.cemoney.client.ClientSetup.init(bus);
        }
        // optional self-test hook, enabled by a system property
        if (Boolean.getBoolean("cemoney.selftest")) {
            try {
                // The self-test class is loaded by name only when the property is set. Any
                // reflection failure becomes an IllegalStateException, which aborts mod
                // construction.
                Class.forName("com.lanvizo.cemoneytest.SelfTest").getMethod("init").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // config is read once the server is up
    private static void onStarted(ServerStartedEvent e) { MoneyConfig.reload(); }

    /**
     * Runs after each server tick. At 20 ticks per second, 10 ticks is half a second, 20 is one
     * second, 100 is five seconds and 1200 is one minute.
     */
    private static void onTick(ServerTickEvent.Post e) {
        MinecraftServer server = e.getServer();
        ticks++;
        // coin items → money every half second
        if (ticks % 10 == 0) for (ServerPlayer p : server.getPlayerList().getPlayers()) Coins.convert(p);
        // the sidebar every tick, with a full refresh once a second
        Sidebar.tick(server, ticks % 20 == 0);
        // the tab header/footer every 5 seconds
        if (ticks % 100 == 0) TabList.updateAll(server);
        // the leaderboard every minute; +40/+60 keep the board and podiums on different ticks
        if (ticks % 1200 == 40) Leaderboard.updateBoard(server);
        // The podium offset of 60 means that, for example, tick 1240 rebuilds the board and tick
        // 1260 rebuilds the podiums. The two heavy jobs never share a tick.
        if (ticks % 1200 == 60) Podiums.updateAll(server);
    }

    /** Names can change (sign out, back in under a new name) — keep the cache current. */
    private static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        // Only server players are handled. The client-side copy of this event does nothing here.
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        // The name is recorded before the sidebar and tab list are refreshed, so they show the
        // current name.
        Money.rememberName(p);
        Sidebar.resend(p);
        TabList.updateAll(p.server);
        Coins.notice(p, true);
    }

    private static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        // Drops this player's sidebar state, keyed by UUID, so it does not build up across
        // logouts.
        Sidebar.forget(e.getEntity().getUUID());
    }

    /** Convert coin items the moment they're picked up. */
    private static void onPickup(ItemEntityPickupEvent.Post e) {
        // The stack that was picked up is checked against the coin item map. Only coin pickups
        // trigger a conversion, and the conversion covers the whole player, not just this stack.
        if (e.getPlayer() instanceof ServerPlayer p
                && Coins.items().containsKey(e.getOriginalStack().getItem()))
            Coins.convert(p);
    }

    /** Opens this mod's scrap shop screen instead of the NPC's own UI. */
    private static void onEntityInteract(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.EntityInteract e) {
        // Matches on the registry id of the target's entity type, so only the scrap shop NPC type
        // is affected.
        if (!SCRAP_SHOP.equals(BuiltInRegistries.ENTITY_TYPE.getKey(e.getTarget().getType()))) return;
        // The event fires once for each hand. Cancelling the off-hand call with SUCCESS stops it
        // from reaching the NPC, so only the main-hand call opens anything.
        if (e.getHand() != net.minecraft.world.InteractionHand.MAIN_HAND) {  // fires per hand
            e.setCanceled(true);
            e.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
            return;
        }
        if (e.getEntity() instanceof ServerPlayer p) {
            // If canOpen rejects the player, the event is left uncancelled and the NPC's normal
            // interaction runs.
            if (!Net.canOpen(p)) return;   // leave the default interaction
            Actions.openScrapShop(p, e.getTarget());
        } else if (!ClientNet.serverHasMod()) {
            return;   // client side: only cancel once the server has confirmed the mod
        }
        e.setCanceled(true);   // the NPC's own UI never opens
        e.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
    }

    /** Clicking a Numismatics block shows the coin notice. */
    private static void onBlockClick(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock e) {
        // Server-side only. The notice is sent with the flag false here, while login passes true.
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        ResourceLocation id =
                BuiltInRegistries.BLOCK.getKey(e.getLevel().getBlockState(e.getPos()).getBlock());
        // Any block whose registry namespace is "numismatics" triggers the notice, whatever the
        // block is.
        if (id.getNamespace().equals("numismatics")) Coins.notice(p, false);
    }

    /** Only someone who may edit a Card Vendor can break it. */
    private static void onBreak(net.neoforged.neoforge.event.level.BlockEvent.BreakEvent e) {
        // Breaking is blocked only when the block entity is a Card Vendor and canEdit refuses the
        // player. All other blocks pass through untouched.
        if (e.getLevel().getBlockEntity(e.getPos()) instanceof CardVendorBlockEntity be
                && !be.canEdit(e.getPlayer())) {
            e.setCanceled(true);
            e.getPlayer().sendSystemMessage(net.minecraft.network.chat.Component.literal(
                    "Only " + be.ownerName() + " can break this Card Vendor.")
                    .withStyle(net.minecraft.ChatFormatting.RED));
        }
    }

    private static void onCommands(RegisterCommandsEvent e) {
        CommandDispatcher<CommandSourceStack> d = e.getDispatcher();
        // "bal" and "balance" have identical trees: with no argument they show the caller's own
        // balance, and with a name they show that player's.
        d.register(literal("bal").executes(c -> balance(c, null))
                .then(argument("player", word()).suggests(CEMoney::players)
                        .executes(c -> balance(c, getString(c, "player")))));
        d.register(literal("balance").executes(c -> balance(c, null))
                .then(argument("player", word()).suggests(CEMoney::players)
                        .executes(c -> balance(c, getString(c, "player")))));

        // The amount is a greedy string so that shorthand forms such as "2.5k" or "1m" reach
        // Money.parse unchanged.
        d.register(literal("pay")
                .then(argument("player", word()).suggests(CEMoney::players)
                        .then(argument("amount", greedyString()).executes(CEMoney::pay))));

        d.register(literal("baltop").executes(CEMoney::baltop));

        // The bare command and "votes" open the same screen, and "money" reuses the /baltop
        // listing. Podium management requires permission level 2.
        d.register(literal("leaderboard").executes(c -> { Leaderboard.open(c.getSource().getPlayerOrException()); return 1; })
                .then(literal("votes").executes(c -> { Leaderboard.open(c.getSource().getPlayerOrException()); return 1; }))
                .then(literal("money").executes(CEMoney::baltop))
                .then(literal("podium").requires(s -> s.hasPermission(2))
                        .then(podium(Podiums.Kind.VOTES))
                        .then(podium(Podiums.Kind.MONEY))));

        // With no argument, sidebar(c, null) flips the current state.
        d.register(literal("sidebar").executes(c -> sidebar(c, null))   // toggle
                .then(literal("on").executes(c -> sidebar(c, true)))
                .then(literal("off").executes(c -> sidebar(c, false))));

        d.register(literal("money")
                .then(literal("convertbank").executes(c -> {
                    ServerPlayer p = c.getSource().getPlayerOrException();
                    // convertBank encodes its outcome in the sign: a negative value means
                    // Numismatics is absent, 0 means the bank was empty, and a positive value is
                    // the number of cents moved.
                    long cents = Coins.convertBank(p);
                    if (cents < 0) return fail(c, "Numismatics isn't installed.");
                    if (cents == 0) return fail(c, "Your Numismatics bank account is empty.");
                    c.getSource().sendSuccess(() -> net.minecraft.network.chat.Component.literal(
                            "Moved your Numismatics bank balance into money: +" + Money.full(cents))
                            .withStyle(net.minecraft.ChatFormatting.GREEN), false);
                    return 1;
                }))
                .then(admin("give", 0)).then(admin("take", 1)).then(admin("set", 2))
                .then(literal("reload").requires(s -> s.hasPermission(2)).executes(c -> {
                    // reload returns an error message, or null on success. On failure the sidebar
                    // is not refreshed.
                    String err = MoneyConfig.reload();
                    if (err != null) return fail(c, err);
                    Sidebar.tick(c.getSource().getServer(), true);   // refresh the sidebar right away
                    c.getSource().sendSuccess(() -> net.minecraft.network.chat.Component.literal(
                            "cemoney.json reloaded."), true);
                    return 1;
                }))
                .then(literal("board").requires(s -> s.hasPermission(2))
                        .then(literal("here").executes(c -> {
                            // setBoard places the board at the caller's position and returns the
                            // text to show. The feedback is broadcast to operators.
                            String msg = Leaderboard.setBoard(c.getSource().getPlayerOrException());
                            c.getSource().sendSuccess(() -> net.minecraft.network.chat.Component.literal(msg), true);
                            return 1;
                        }))
                        .then(literal("remove").executes(c -> {
                            Leaderboard.removeBoard(c.getSource().getServer());
                            c.getSource().sendSuccess(() -> net.minecraft.network.chat.Component.literal("Board removed."), true);
                            return 1;
                        }))
                        .then(literal("update").executes(c -> {
                            Leaderboard.updateBoard(c.getSource().getServer());
                            return 1;
                        }))));
    }

    /**
     * Builds the here/remove/update subtree for one podium kind. Any kind other than VOTES is
     * named "money".
     */
    private static LiteralArgumentBuilder<CommandSourceStack> podium(Podiums.Kind k) {
        return literal(k == Podiums.Kind.VOTES ? "votes" : "money")
                .then(literal("here").executes(c -> {
                    String msg = Podiums.place(c.getSource().getPlayerOrException(), k);
                    if (msg == null) return fail(c, "The old podium's area isn't loaded; go near it first.");
                    c.getSource().sendSuccess(() -> net.minecraft.network.chat.Component.literal(msg)
                            .withStyle(net.minecraft.ChatFormatting.GREEN), true);
                    return 1;
                }))
                .then(literal("remove").executes(c -> {
                    if (!Podiums.remove(c.getSource().getServer(), k))
                        return fail(c, "The podium's area isn't loaded; go near it first.");
                    c.getSource().sendSuccess(() -> net.minecraft.network.chat.Component.literal("Podium removed."), true);
                    return 1;
                }))
                .then(literal("update").executes(c -> {
                    Podiums.update(c.getSource().getServer(), k);
                    c.getSource().sendSuccess(() -> net.minecraft.network.chat.Component.literal("Podium updated."), false);
                    return 1;
                }));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> admin(String name, int op) {
        // All three admin commands need permission level 2. The target may be offline because the
        // name goes through profile, not the online list.
        return literal(name).requires(s -> s.hasPermission(2))
                .then(argument("player", word()).suggests(CEMoney::players)
                        .then(argument("amount", greedyString()).executes(c -> {
                            MinecraftServer server = c.getSource().getServer();
                            var who = profile(server, getString(c, "player"));
                            if (who.isEmpty()) return fail(c, "Unknown player.");
                            // "set 0" is a real order, not a typo
                            String amt = getString(c, "amount");
                            // For set, a bare "0" bypasses Money.parse and gives 0. Every other
                            // input uses parse, and a negative result means it could not be read;
                            // parse never gives 0, so only set's bare "0" is zero.
                            long cents = op == 2 && amt.trim().equals("0") ? 0 : Money.parse(amt);
                            if (cents < 0) return fail(c, "Not an amount: " + amt);
                            // Balances are keyed by UUID, so a renamed player keeps their account.
                            UUID id = who.get().getId();
                            String by = "by " + c.getSource().getTextName();   // ledger: who did it
                            switch (op) {
                                case 0 -> Money.add(server, id, cents, "money give " + by);
                                case 1 -> {
                                    // take returns false and changes nothing when the balance is
                                    // short. The error then reports the balance as it stands.
                                    if (!Money.take(server, id, cents, "money take " + by))
                                        return fail(c, who.get().getName() + " only has "
                                                + Money.full(Money.balance(server, id)) + ".");
                                }
                                default -> Money.set(server, id, cents, "money set " + by);
                            }
                            // Only give sends a message to the target, and only if they are
                            // online.
                            ServerPlayer target = server.getPlayerList().getPlayer(id);
                            if (op == 0 && target != null) target.sendSystemMessage(
                                    net.minecraft.network.chat.Component.literal("+" + Money.full(cents))
                                            .withStyle(net.minecraft.ChatFormatting.GREEN, net.minecraft.ChatFormatting.BOLD));
                            // The final balance is read again after the change and broadcast to
                            // operators, since the last argument is true.
                            c.getSource().sendSuccess(() -> net.minecraft.network.chat.Component.literal(
                                    who.get().getName() + " now has " + Money.full(Money.balance(server, id)) + "."), true);
                            return 1;
                        })));
    }

    /** Online first, then known account names, then the server's profile cache. */
    static java.util.Optional<com.mojang.authlib.GameProfile> profile(MinecraftServer server, String name) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p != null) return java.util.Optional.of(p.getGameProfile());
        for (var en : Money.accounts(server).names.entrySet())
            if (en.getValue().equalsIgnoreCase(name))
                return java.util.Optional.of(new com.mojang.authlib.GameProfile(en.getKey(), en.getValue()));
        // The profile cache can be absent, and in that case the lookup ends empty.
        return server.getProfileCache() == null ? java.util.Optional.empty() : server.getProfileCache().get(name);
    }

    /**
     * Suggests only online names, although balance and the admin commands also accept offline
     * players.
     */
    private static java.util.concurrent.CompletableFuture<Suggestions> players(
            CommandContext<CommandSourceStack> c, SuggestionsBuilder b) {
        return net.minecraft.commands.SharedSuggestionProvider.suggest(
                c.getSource().getOnlinePlayerNames(), b);
    }

    /**
     * Returning 0 tells Brigadier the command did nothing. Every caller uses it as its return
     * value.
     */
    private static int fail(CommandContext<CommandSourceStack> c, String msg) {
        c.getSource().sendFailure(net.minecraft.network.chat.Component.literal(msg));
        return 0;
    }

    /**
     * A null name means the caller's own balance, which requires a player source.
     * getPlayerOrException throws for the console.
     */
    private static int balance(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException {
        MinecraftServer server = c.getSource().getServer();
        if (name == null) {
            ServerPlayer p = c.getSource().getPlayerOrException();
            c.getSource().sendSuccess(() -> net.minecraft.network.chat.Component.literal("Balance: ")
                    .withStyle(net.minecraft.ChatFormatting.GRAY)
                    .append(net.minecraft.network.chat.Component.literal(Money.full(Money.balance(server, p.getUUID())))
                            .withStyle(net.minecraft.ChatFormatting.GREEN, net.minecraft.ChatFormatting.BOLD)), false);
            return 1;
        }
        // A named lookup can reach offline players through profile.
        var who = profile(server, name);
        if (who.isEmpty()) return fail(c, "Unknown player.");
        c.getSource().sendSuccess(() -> net.minecraft.network.chat.Component.literal(who.get().getName() + ": ")
                .withStyle(net.minecraft.ChatFormatting.GRAY)
                .append(net.minecraft.network.chat.Component.literal(Money.full(Money.balance(server, who.get().getId())))
                        .withStyle(net.minecraft.ChatFormatting.GREEN)), false);
        return 1;
    }

    private static int pay(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        MinecraftServer server = c.getSource().getServer();
        // The recipient must be online. Offline players cannot be paid, unlike with the admin
        // commands.
        ServerPlayer to = server.getPlayerList().getPlayerByName(getString(c, "player"));
        if (to == null) return fail(c, "That player isn't online.");
        // Both values come from the same player list, so reference equality identifies the caller
        // paying themselves.
        if (to == p) return fail(c, "You can't pay yourself.");

        String amt = getString(c, "amount");
        long cents = Money.parse(amt);
        // parse marks unreadable input as negative, and 0 is rejected as well, so only positive
        // amounts move.
        if (cents <= 0) return fail(c, "Not an amount: " + amt + " (try 500, 2.5k or 1m)");
        // transfer returns false when the payer is short, and the message then shows the payer's
        // current balance. The string "/pay" is the ledger reason.
        if (!Money.transfer(server, p.getUUID(), to.getUUID(), cents, "/pay"))
            return fail(c, "You only have " + Money.full(Money.balance(server, p.getUUID())) + ".");

        c.getSource().sendSuccess(() -> net.minecraft.network.chat.Component.literal(
                "Paid " + Money.full(cents) + " to " + to.getGameProfile().getName() + ".")
                .withStyle(net.minecraft.ChatFormatting.GREEN), false);
        to.sendSystemMessage(net.minecraft.network.chat.Component.literal(p.getGameProfile().getName() + " paid you ")
                .withStyle(net.minecraft.ChatFormatting.GREEN)
                .append(net.minecraft.network.chat.Component.literal(Money.full(cents))
                        .withStyle(net.minecraft.ChatFormatting.GREEN, net.minecraft.ChatFormatting.BOLD)));
        return 1;
    }

    /**
     * Copies the balance entries, sorts them from highest to lowest and prints the first ten. For
     * example, balances of 500, 1200 and 300 print #1 1200, #2 500 and #3 300. Fewer than ten
     * accounts prints them all.
     */
    private static int baltop(CommandContext<CommandSourceStack> c) {
        MinecraftServer server = c.getSource().getServer();
        List<Map.Entry<UUID, Long>> list = new ArrayList<>(Money.accounts(server).balances.entrySet());
        list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        c.getSource().sendSuccess(() -> net.minecraft.network.chat.Component.literal("Richest players:")
                .withStyle(net.minecraft.ChatFormatting.GOLD, net.minecraft.ChatFormatting.BOLD), false);
        for (int i = 0; i < Math.min(10, list.size()); i++) {
            Map.Entry<UUID, Long> en = list.get(i);
            // place is a fresh, effectively final copy of i, because the message lambda cannot
            // capture the loop variable.
            int place = i + 1;
            c.getSource().sendSuccess(() -> net.minecraft.network.chat.Component.literal(
                    "#" + place + " " + Money.nameOf(server, en.getKey()) + " ")
                    .withStyle(net.minecraft.ChatFormatting.YELLOW)
                    .append(net.minecraft.network.chat.Component.literal(Money.full(en.getValue()))
                            .withStyle(net.minecraft.ChatFormatting.GREEN)), false);
        }
        return 1;
    }

    /**
     * sidebarOff holds the UUIDs of players who have turned the sidebar off. With no argument, a
     * player in that set is switched on and anyone else is switched off.
     */
    private static int sidebar(CommandContext<CommandSourceStack> c, Boolean on) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        Money.Accounts a = Money.accounts(p.server);
        boolean show = on == null ? a.sidebarOff.contains(p.getUUID()) : on;   // argless = toggle
        if (show) a.sidebarOff.remove(p.getUUID());
        else a.sidebarOff.add(p.getUUID());
        // Marks the account data dirty so the changed preference is saved with the world.
        a.setDirty();
        Sidebar.update(p);   // arrives instantly, not next second
        c.getSource().sendSuccess(() -> net.minecraft.network.chat.Component.literal(
                "Sidebar " + (show ? "on." : "off.")), false);
        return 1;
    }
}
