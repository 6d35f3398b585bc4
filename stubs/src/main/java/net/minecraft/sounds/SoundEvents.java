// Stand-in for the game's list of sounds.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** The vanilla sounds the mods play. */
public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = of("block.amethyst_block.chime");
    public static final SoundEvent BOOK_PAGE_TURN = of("item.book.page_turn");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = of("entity.experience_orb.pickup");
    public static final SoundEvent UI_BUTTON_CLICK = of("ui.button.click");
    public static final SoundEvent VILLAGER_YES = of("entity.villager.yes");

    /**
     * Builds the event unregistered; the game registers each sound.
     */
    private static SoundEvent of(String path) {
        return new SoundEvent(ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }
}
