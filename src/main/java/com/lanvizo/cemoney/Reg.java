/*
 * Declares every registry entry of the cemoney namespace through deferred registers: three blocks
 * with their block items, two plain items, the vendor block entity and menu, the card owner data
 * component, the statue entity and a creative tab. The static holders are only filled once
 * register has attached all seven registers to the mod event bus, so their get methods must not be
 * called before registration runs. Other code reaches the entries only through these holders, for
 * example cardFor stamping a new card with CARD_OWNER.
 */
package com.lanvizo.cemoney;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.lanvizo.cemoney.block.BankTerminalBlock;
import com.lanvizo.cemoney.block.CardVendorBlock;
import com.lanvizo.cemoney.block.CardVendorBlockEntity;
import com.lanvizo.cemoney.block.ShopCardReaderBlock;
import com.lanvizo.cemoney.block.VendorMenu;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Block, item, block entity, menu, data component, entity and creative tab registrations. */
public final class Reg {
    private Reg() {}

    static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("cemoney");

    static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("cemoney");

    static final DeferredRegister<BlockEntityType<?>> BES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "cemoney");

    static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "cemoney");

    /** A card's owner, stored on the card item. */
    public record CardOwner(UUID id, String name) {
        /**
         * Saved form of the owner, a map with id and name fields, used when the component is
         * written with the item.
         */
        public static final Codec<CardOwner> CODEC =
                RecordCodecBuilder.create(i -> i.group(
                        UUIDUtil.CODEC.fieldOf("id").forGetter(CardOwner::id),
                        Codec.STRING.fieldOf("name").forGetter(CardOwner::name)
                ).apply(i, CardOwner::new));
        /**
         * Network form: the UUID followed by the name as UTF-8 text, in that order on both ends.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, CardOwner> STREAM =
                StreamCodec.composite(
                        UUIDUtil.STREAM_CODEC, CardOwner::id,
                        ByteBufCodecs.STRING_UTF8, CardOwner::name,
                        CardOwner::new);
    }

    static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "cemoney");

    static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "cemoney");

    /** The podium statue entity, positioned and named by Podiums. */
    public static final DeferredHolder<EntityType<?>, EntityType<PodiumStatue>> PODIUM_STATUE =
            ENTITIES.register("podium_statue", () ->
            EntityType.Builder
                    .<PodiumStatue>of(PodiumStatue::new, MobCategory.MISC)
                    .sized(1.0F, 3.2F)
                    .clientTrackingRange(10)
                    .updateInterval(200)
                    .noSummon()
                    .build("podium_statue"));

    static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "cemoney");

    /**
     * Persistent through CODEC so card owners are saved with the item, and network-synchronized
     * through STREAM so clients can show the holder in the tooltip.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CardOwner>> CARD_OWNER =
            COMPONENTS.registerComponentType(
            "card_owner", b -> b.persistent(CardOwner.CODEC).networkSynchronized(CardOwner.STREAM));

    /**
     * Hardness 3 with blast resistance 1200, and it drops only when mined with the correct tool;
     * noOcclusion stops it from hiding the faces of neighbouring blocks.
     */
    public static final DeferredBlock<BankTerminalBlock> BANK_TERMINAL = BLOCKS.register("bank_terminal",
            () -> new BankTerminalBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_GRAY)
                    .strength(3.0F, 1200.0F)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()));

    /**
     * Very high blast resistance keeps explosions from breaking vendors; unlike the terminal it
     * drops without a tool requirement.
     */
    public static final DeferredBlock<CardVendorBlock> CARD_VENDOR = BLOCKS.register("card_vendor",
            () -> new CardVendorBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.GOLD)
                    .strength(2.5F, 3600000.0F)
                    .sound(SoundType.COPPER)
                    .noOcclusion()));

    /**
     * Hardness 2 and blast resistance 6, with no tool requirement for drops.
     */
    public static final DeferredBlock<ShopCardReaderBlock> SHOP_CARD_READER = BLOCKS.register("shop_card_reader",
            () -> new ShopCardReaderBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_GRAY)
                    .strength(2.0F, 6.0F)
                    .sound(SoundType.COPPER)
                    .noOcclusion()));

    /**
     * Each block item takes its block's registry name.
     */
    public static final DeferredItem<BlockItem> SHOP_CARD_READER_ITEM =
            ITEMS.registerSimpleBlockItem(SHOP_CARD_READER);

    public static final DeferredItem<BlockItem> BANK_TERMINAL_ITEM =
            ITEMS.registerSimpleBlockItem(BANK_TERMINAL);

    public static final DeferredItem<BlockItem> CARD_VENDOR_ITEM =
            ITEMS.registerSimpleBlockItem(CARD_VENDOR);

    /** Physical cash, deposited at a Bank Terminal. */
    public static final DeferredItem<Item> BILL = ITEMS.register("hundred_dollar_bill",
            () -> new Item(new Item.Properties().stacksTo(64).rarity(Rarity.UNCOMMON)) {
                @Override
                public void appendHoverText(ItemStack stack, TooltipContext ctx,
                                            List<Component> tip, TooltipFlag flag) {
                    // Shows the config's billValue times 100; the 100L literal makes the product a
                    // long before Money.full formats it.
                    tip.add(Component.literal("Worth " + Money.full(MoneyConfig.get().billValue * 100L))
                            .withStyle(ChatFormatting.GREEN));
                    tip.add(Component.literal("Deposit it at a Bank Terminal")
                            .withStyle(ChatFormatting.GRAY));
                }
            });

    /** A credit card; its holder is stored in the CARD_OWNER component. */
    public static final DeferredItem<Item> CREDIT_CARD = ITEMS.register("credit_card",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)) {
                @Override
                public void appendHoverText(ItemStack stack, TooltipContext ctx,
                                            List<Component> tip, TooltipFlag flag) {
                    // The owner is read from the stack each time the tooltip is built; cards
                    // without the component, such as the one the creative tab lists, read as
                    // blank.
                    CardOwner o = stack.get(CARD_OWNER.get());
                    if (o == null) {
                        tip.add(Component.literal("Blank: get yours at a Bank Terminal")
                                .withStyle(ChatFormatting.GRAY));
                    } else {
                        tip.add(Component.literal("Card holder: " + o.name())
                                .withStyle(ChatFormatting.GOLD));
                    }
                    tip.add(Component.literal("Hold it and right-click a Card Vendor to pay")
                            .withStyle(ChatFormatting.GRAY));
                }
            });

    /**
     * The type is valid only on the card vendor block; the block holder is resolved inside the
     * supplier, when registration runs, and the null argument means no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CardVendorBlockEntity>> CARD_VENDOR_BE =
            BES.register("card_vendor", () -> BlockEntityType.Builder
                    .of(CardVendorBlockEntity::new, CARD_VENDOR.get()).build(null));

    /**
     * Built with the NeoForge extension so the client constructs the menu through
     * VendorMenu.fromNetwork from extra data the server sends.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<VendorMenu>> VENDOR_MENU =
            MENUS.register("card_vendor", () -> IMenuTypeExtension.create(VendorMenu::fromNetwork));

    /**
     * The tab uses the bill as its icon and lists the five items in the order given below.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.literal("Create Economy Money"))
                    .icon(() -> new ItemStack(BILL.get()))
                    .displayItems((params, out) -> {
                        out.accept(BANK_TERMINAL_ITEM.get());
                        out.accept(CARD_VENDOR_ITEM.get());
                        out.accept(SHOP_CARD_READER_ITEM.get());
                        out.accept(BILL.get());
                        out.accept(CREDIT_CARD.get());
                    }).build());

    static void register(IEventBus bus) {
        // Every register must be attached here; one left out would leave its holders unfilled and
        // their get calls failing.
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BES.register(bus);
        MENUS.register(bus);
        COMPONENTS.register(bus);
        TABS.register(bus);
        ENTITIES.register(bus);
    }

    /** A credit card stamped to a holder. */
    public static ItemStack cardFor(UUID id, String name) {
        // A fresh single card with the owner component set, so its tooltip shows the given name as
        // holder.
        ItemStack s = new ItemStack(CREDIT_CARD.get());
        s.set(CARD_OWNER.get(), new CardOwner(id, name));
        return s;
    }
}
