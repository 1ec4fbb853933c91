/** Stand-in for Minecraft's BlocksAttacks: only what Blacksmithcraft calls. */
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;

/**
 * Blocking: which hits a held item blocks and by how much. The reductions' damage-type sets live
 * in a data-driven registry, so the codec saves everything else and reads them back as absent.
 */
public record BlocksAttacks(float blockDelaySeconds, float disableCooldownScale, List<DamageReduction> damageReductions,
                            ItemDamageFunction itemDamage, Optional<TagKey<DamageType>> bypassedBy,
                            Optional<Holder<SoundEvent>> blockSound, Optional<Holder<SoundEvent>> disableSound) {
    /**
     * A missing damage_reductions list reads as empty here, so nothing is blocked; Minecraft's
     * default is one reduction that blocks all damage, and its codec also refuses a negative delay
     * or cooldown scale.
     */
    public static final Codec<BlocksAttacks> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.FLOAT.optionalFieldOf("block_delay_seconds", 0.0F).forGetter(BlocksAttacks::blockDelaySeconds),
            Codec.FLOAT.optionalFieldOf("disable_cooldown_scale", 1.0F).forGetter(BlocksAttacks::disableCooldownScale),
            DamageReduction.CODEC.listOf().optionalFieldOf("damage_reductions", List.of())
                    .forGetter(BlocksAttacks::damageReductions),
            ItemDamageFunction.CODEC.optionalFieldOf("item_damage", ItemDamageFunction.DEFAULT)
                    .forGetter(BlocksAttacks::itemDamage),
            TagKey.codec(Registries.DAMAGE_TYPE).optionalFieldOf("bypassed_by").forGetter(BlocksAttacks::bypassedBy),
            BuiltInRegistries.SOUND_EVENT.holderByNameCodec().optionalFieldOf("block_sound")
                    .forGetter(BlocksAttacks::blockSound),
            BuiltInRegistries.SOUND_EVENT.holderByNameCodec().optionalFieldOf("disabled_sound")
                    .forGetter(BlocksAttacks::disableSound)
    ).apply(i, BlocksAttacks::new));

    /** Damage left after blocking a hit that came from the given angle (degrees off facing). */
    public float resolveBlockedDamage(DamageSource source, float damage, double angle) {
        float blocked = 0.0F;
        for (DamageReduction reduction : damageReductions) {
            blocked += reduction.resolve(source, damage, angle);
        }
        return Math.clamp(blocked, 0.0F, damage);
    }

    public record DamageReduction(float horizontalBlockingAngle, Optional<HolderSet<DamageType>> type,
                                  float base, float factor) {
        public static final Codec<DamageReduction> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.FLOAT.optionalFieldOf("horizontal_blocking_angle", 90.0F)
                        .forGetter(DamageReduction::horizontalBlockingAngle),
                Codec.FLOAT.fieldOf("base").forGetter(DamageReduction::base),
                Codec.FLOAT.fieldOf("factor").forGetter(DamageReduction::factor)
        ).apply(i, (angle, base, factor) -> new DamageReduction(angle, Optional.empty(), base, factor)));

        public float resolve(DamageSource source, float damage, double angle) {
            if (angle > horizontalBlockingAngle) {
                return 0.0F;
            }
            if (type.isPresent() && !type.get().contains(source.typeHolder())) {
                return 0.0F;
            }
            return Math.clamp(base + factor * damage, 0.0F, damage);
        }
    }

    public record ItemDamageFunction(float threshold, float base, float factor) {
        public static final ItemDamageFunction DEFAULT = new ItemDamageFunction(1.0F, 0.0F, 1.0F);
        public static final Codec<ItemDamageFunction> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.FLOAT.fieldOf("threshold").forGetter(ItemDamageFunction::threshold),
                Codec.FLOAT.fieldOf("base").forGetter(ItemDamageFunction::base),
                Codec.FLOAT.fieldOf("factor").forGetter(ItemDamageFunction::factor)
        ).apply(i, ItemDamageFunction::new));

        public int apply(float damage) {
            return damage < threshold ? 0 : (int) Math.floor(base + factor * damage);
        }
    }
}
