/** Stand-in for Minecraft's Weapon component: only what Blacksmithcraft calls. */
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record Weapon(int itemDamagePerAttack, float disableBlockingForSeconds) {
    /**
     * Negative values decode here; Minecraft's codec rejects them.
     */
    public static final Codec<Weapon> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("item_damage_per_attack", 1).forGetter(Weapon::itemDamagePerAttack),
            Codec.FLOAT.optionalFieldOf("disable_blocking_for_seconds", 0.0F).forGetter(Weapon::disableBlockingForSeconds)
    ).apply(i, Weapon::new));

    public Weapon(int itemDamagePerAttack) {
        this(itemDamagePerAttack, 0.0F);
    }
}
