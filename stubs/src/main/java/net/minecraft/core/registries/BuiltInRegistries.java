/** Stand-in for Minecraft's BuiltInRegistries: only what Blacksmithcraft calls. */
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    /** The registry of registries: each built-in registry under its key's identifier. */
    public static final Registry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(Registries.ROOT_REGISTRY_NAME));

    /**
     * No bootstrap or freeze step exists here; Minecraft freezes its built-in registries after
     * bootstrap, after which new entries are rejected.
     */
    public static final Registry<Block> BLOCK = create(Registries.BLOCK, "air");
    public static final Registry<Item> ITEM = create(Registries.ITEM, "air");
    public static final Registry<Fluid> FLUID = create(Registries.FLUID, "empty");
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE, "pig");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<MenuType<?>> MENU = create(Registries.MENU, null);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = create(Registries.RECIPE_SERIALIZER, null);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = create(Registries.RECIPE_TYPE, null);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE, null);
    public static final Registry<MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT, null);
    public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB, null);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = create(Registries.PARTICLE_TYPE, null);
    public static final Registry<Attribute> ATTRIBUTE = create(Registries.ATTRIBUTE, null);

    private BuiltInRegistries() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> Registry<T> create(ResourceKey<? extends Registry<T>> key, String defaultPath) {
        MappedRegistry<T> registry = new MappedRegistry<>(key,
                defaultPath == null ? null : Identifier.withDefaultNamespace(defaultPath));
        ((Registry) REGISTRY).registerEntry(ResourceKey.create((ResourceKey) REGISTRY.key(), key.identifier()), registry);
        return registry;
    }
}
