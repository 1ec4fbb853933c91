/** Stand-in for Minecraft's DamageTypes: the keys of the vanilla damage types the host deals. */
package net.minecraft.world.damagesource;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class DamageTypes {
    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire");
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire");
    public static final ResourceKey<DamageType> LAVA = key("lava");
    public static final ResourceKey<DamageType> IN_WALL = key("in_wall");
    public static final ResourceKey<DamageType> DROWN = key("drown");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> FREEZE = key("freeze");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> ARROW = key("arrow");
    public static final ResourceKey<DamageType> TRIDENT = key("trident");
    public static final ResourceKey<DamageType> THORNS = key("thorns");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world");

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
    }

    /** Host side: the vanilla data pack's damage types, added where the loaded data has not defined them. */
    public static void bootstrap(Registry<DamageType> registry) {
        // Minecraft's bootstrap takes a data-generation context and registers each type outright;
        // this one writes into the live registry and skips keys already present.
        ensure(registry, IN_FIRE, "inFire", 0.1F);
        ensure(registry, ON_FIRE, "onFire", 0.0F);
        ensure(registry, LAVA, "lava", 0.1F);
        ensure(registry, IN_WALL, "inWall", 0.0F);
        ensure(registry, DROWN, "drown", 0.0F);
        ensure(registry, FALL, "fall", 0.0F);
        ensure(registry, GENERIC, "generic", 0.0F);
        ensure(registry, GENERIC_KILL, "genericKill", 0.0F);
        ensure(registry, MAGIC, "magic", 0.0F);
        ensure(registry, FREEZE, "freeze", 0.0F);
        ensure(registry, MOB_ATTACK, "mob", 0.1F);
        ensure(registry, PLAYER_ATTACK, "player", 0.1F);
        ensure(registry, ARROW, "arrow", 0.1F);
        ensure(registry, TRIDENT, "trident", 0.1F);
        ensure(registry, THORNS, "thorns", 0.1F);
        ensure(registry, EXPLOSION, "explosion", 0.1F);
        ensure(registry, PLAYER_EXPLOSION, "explosion.player", 0.1F);
        ensure(registry, FELL_OUT_OF_WORLD, "outOfWorld", 0.0F);
    }

    /** The vanilla data pack's damage type tags, merged into what the loaded data bound. */
    private static final Map<TagKey<DamageType>, List<ResourceKey<DamageType>>> VANILLA_TAGS = Map.of(
            DamageTypeTags.IS_FIRE, List.of(IN_FIRE, ON_FIRE, LAVA),
            DamageTypeTags.IS_PROJECTILE, List.of(ARROW, TRIDENT),
            DamageTypeTags.IS_FREEZING, List.of(FREEZE),
            DamageTypeTags.BYPASSES_ARMOR, List.of(ON_FIRE, IN_WALL, DROWN, FALL, GENERIC, MAGIC, FREEZE,
                    FELL_OUT_OF_WORLD, GENERIC_KILL),
            DamageTypeTags.BYPASSES_SHIELD, List.of(ON_FIRE, IN_WALL, DROWN, FALL, GENERIC, MAGIC, FREEZE,
                    FELL_OUT_OF_WORLD, GENERIC_KILL),
            DamageTypeTags.BYPASSES_INVULNERABILITY, List.of(FELL_OUT_OF_WORLD, GENERIC_KILL),
            DamageTypeTags.BYPASSES_RESISTANCE, List.of(FELL_OUT_OF_WORLD, GENERIC_KILL));

    /**
     * Minecraft's DamageTypes has no such method; its tags come only from data packs. Here a tag
     * is rebound only when a vanilla member was absent from it.
     */
    public static void bootstrapTags(Registry<DamageType> registry) {
        VANILLA_TAGS.forEach((tag, keys) -> {
            Set<DamageType> members = new LinkedHashSet<>();
            registry.getTag(tag).ifPresent(named -> named.stream().map(Holder::value).forEach(members::add));
            boolean missing = false;
            for (ResourceKey<DamageType> key : keys) {
                DamageType value = registry.getValue(key);
                if (value != null && members.add(value)) {
                    missing = true;
                }
            }
            if (missing) {
                registry.bindTag(tag, members);
            }
        });
    }

    private static void ensure(Registry<DamageType> registry, ResourceKey<DamageType> key, String msgId, float exhaustion) {
        if (!registry.containsKey(key)) {
            Registry.register(registry, key, new DamageType(msgId, exhaustion));
        }
    }
}
