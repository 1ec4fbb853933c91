/** Stand-in for Minecraft's Equippable: only what Blacksmithcraft calls. */
package net.minecraft.world.item.equipment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;

/** Where an item is worn, the model it is drawn with and the sound of putting it on. */
public record Equippable(EquipmentSlot slot, Holder<SoundEvent> equipSound,
                         Optional<ResourceKey<EquipmentAsset>> assetId, boolean dispensable, boolean swappable,
                         boolean damageOnHurt) {
    public static final Codec<Equippable> CODEC = RecordCodecBuilder.create(i -> i.group(
            EquipmentSlot.CODEC.fieldOf("slot").forGetter(Equippable::slot),
            BuiltInRegistries.SOUND_EVENT.holderByNameCodec().optionalFieldOf("equip_sound", SoundEvents.ARMOR_EQUIP_GENERIC)
                    .forGetter(Equippable::equipSound),
            Identifier.CODEC.xmap(id -> ResourceKey.create(EquipmentAssets.ROOT_ID, id), ResourceKey::identifier)
                    .optionalFieldOf("asset_id").forGetter(Equippable::assetId),
            Codec.BOOL.optionalFieldOf("dispensable", true).forGetter(Equippable::dispensable),
            Codec.BOOL.optionalFieldOf("swappable", true).forGetter(Equippable::swappable),
            Codec.BOOL.optionalFieldOf("damage_on_hurt", true).forGetter(Equippable::damageOnHurt)
    ).apply(i, Equippable::new));

    public static Builder builder(EquipmentSlot slot) {
        return new Builder(slot);
    }

    public static final class Builder {
        private final EquipmentSlot slot;
        private Holder<SoundEvent> equipSound = SoundEvents.ARMOR_EQUIP_GENERIC;
        private Optional<ResourceKey<EquipmentAsset>> assetId = Optional.empty();
        private boolean dispensable = true;
        private boolean swappable = true;
        private boolean damageOnHurt = true;

        Builder(EquipmentSlot slot) {
            this.slot = slot;
        }

        public Builder setEquipSound(Holder<SoundEvent> sound) {
            this.equipSound = sound;
            return this;
        }

        public Builder setAsset(ResourceKey<EquipmentAsset> asset) {
            this.assetId = Optional.of(asset);
            return this;
        }

        /**
         * This Builder has no setters for dispensable, swappable or damageOnHurt, so build always
         * gives true for all three; Minecraft's builder can turn each off.
         */
        public Equippable build() {
            return new Equippable(slot, equipSound, assetId, dispensable, swappable, damageOnHurt);
        }
    }
}
