// Stand-in for the game's display entities (only the text display is used).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

/**
 * An entity that only shows something. Its look is set through its saved form: the keys
 * {@code billboard} and {@code transformation} here, the text keys in {@link TextDisplay}; each key
 * missing from a loaded tag keeps the current value.
 */
public abstract class Display extends Entity {
    private String billboard = "fixed";
    private CompoundTag transformation = new CompoundTag();

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("billboard")) billboard = tag.getString("billboard");
        if (tag.contains("transformation")) transformation = tag.getCompound("transformation").copy();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putString("billboard", billboard);
        tag.put("transformation", transformation.copy());
    }

    /** A floating text: the text as a component, its alignment, line width and background colour. */
    public static class TextDisplay extends Display {
        private Component text = Component.empty();
        private String alignment = "center";
        private int lineWidth = 200;
        private int background = 0x40000000;

        public TextDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        /** The text shown (read by the host and the renderers). */
        public Component getText() {
            return text;
        }

        @Override
        protected void readAdditionalSaveData(CompoundTag tag) {
            super.readAdditionalSaveData(tag);
            if (tag.contains("text")) {
                Component read = Component.Serializer.fromJson(tag.getString("text"), level().registryAccess());
                if (read != null) text = read;
            }
            if (tag.contains("alignment")) alignment = tag.getString("alignment");
            if (tag.contains("line_width")) lineWidth = tag.getInt("line_width");
            if (tag.contains("background")) background = tag.getInt("background");
        }

        @Override
        protected void addAdditionalSaveData(CompoundTag tag) {
            super.addAdditionalSaveData(tag);
            tag.putString("text", Component.Serializer.toJson(text, level().registryAccess()));
            tag.putString("alignment", alignment);
            tag.putInt("line_width", lineWidth);
            tag.putInt("background", background);
        }
    }
}
