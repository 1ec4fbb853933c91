/*
 * Holds the base combat stats of one weapon type, decoded from data through a record codec;
 * WeaponStats.compute multiplies damage, durability and weight by the metal stats, shape factors
 * and quality, and uses reach and penetration as bases that the shape shifts.
 */
package com.zaltenia.blacksmithcraft.combat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.ExtraCodecs;

/** Las stats base de combate por tipo de arma. */
public record WeaponCombat(DamageKind damageKind, float damage, float speed, float reach,
                           float durability, float weight, float penetration, float chopping, int dexterity) {

    /**
     * Damage, speed, durability and weight are required and must be positive, so a zero value
     * fails decoding; reach, chopping and dexterity default to 0 when absent, and penetration
     * defaults to 0 and must lie between 0 and 1.
     */
    public static final Codec<WeaponCombat> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            DamageKind.CODEC.fieldOf("damage_kind").forGetter(WeaponCombat::damageKind),
            ExtraCodecs.POSITIVE_FLOAT.fieldOf("damage").forGetter(WeaponCombat::damage),
            ExtraCodecs.POSITIVE_FLOAT.fieldOf("speed").forGetter(WeaponCombat::speed),
            Codec.FLOAT.optionalFieldOf("reach", 0.0F).forGetter(WeaponCombat::reach),
            ExtraCodecs.POSITIVE_FLOAT.fieldOf("durability").forGetter(WeaponCombat::durability),
            ExtraCodecs.POSITIVE_FLOAT.fieldOf("weight").forGetter(WeaponCombat::weight),
            ExtraCodecs.floatRange(0.0F, 1.0F).optionalFieldOf("penetration", 0.0F)
                    .forGetter(WeaponCombat::penetration),
            Codec.FLOAT.optionalFieldOf("chopping", 0.0F).forGetter(WeaponCombat::chopping),
            Codec.INT.optionalFieldOf("dexterity", 0).forGetter(WeaponCombat::dexterity)
    ).apply(instance, WeaponCombat::new));
}
