package com.zaltenia.blacksmithcraft.combat;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;

/**
 * What kind of blow a hit is: a slash, a pierce or a blunt hit. Each kind has its own damage type
 * of the same name.
 */
public enum DamageKind implements StringRepresentable {
    /** A cutting stroke. */
    SLASH("slash"),
    /** A thrust with the point. */
    PIERCE("pierce"),
    /** A blunt hit, with no edge. */
    BLUNT("blunt");

    /**
     * Values are stored and read by their serialized name, which is also the damage type id's
     * path. Changing a name breaks both.
     */
    public static final Codec<DamageKind> CODEC = StringRepresentable.fromEnum(DamageKind::values);

    private final String name;
    private final ResourceKey<DamageType> damageType;

    DamageKind(String name) {
        this.name = name;
        // The damage type key shares the constant's name, so PIERCE maps to the mod's "pierce"
        // type.
        this.damageType = ResourceKey.create(Registries.DAMAGE_TYPE, Blacksmithcraft.id(name));
    }

    public ResourceKey<DamageType> damageType() {
        return damageType;
    }

    /**
     * The kind a hit was under, by its damage type -- or, failing that, by what surrounds it:
     * projectiles ({@code minecraft:is_projectile}) pierce, hits dealt directly by a living entity are
     * blunt, and everything else has no kind.
     */
    public static Optional<DamageKind> of(DamageSource source) {
        // Exact damage types are checked first, in declaration order. A source of a kind's own
        // type keeps that kind even if it is also a projectile.
        for (DamageKind kind : values())
            if (source.is(kind.damageType)) return Optional.of(kind);
        // The projectile tag is checked before the living-entity fallback, so tagged hits always
        // pierce.
        if (source.is(DamageTypeTags.IS_PROJECTILE)) return Optional.of(PIERCE);
        // Anything else struck directly by a living entity counts as blunt.
        if (source.getDirectEntity() instanceof LivingEntity) return Optional.of(BLUNT);
        // A source with no living direct entity, and no matching type or tag, has no kind.
        return Optional.empty();
    }

    /** Every kind but blunt uses an edge. */
    public boolean hasEdge() {
        return this != BLUNT;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
