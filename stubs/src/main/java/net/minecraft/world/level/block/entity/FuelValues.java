/** Stand-in for Minecraft's FuelValues: only what Blacksmithcraft calls. */
package net.minecraft.world.level.block.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** Burn times by item, in ticks. */
public class FuelValues {
    private final Map<Item, Integer> values;

    FuelValues(Map<Item, Integer> values) {
        this.values = values;
    }

    public Set<Item> fuelItems() {
        return values.keySet();
    }

    public int burnDuration(ItemStack stack) {
        return stack.isEmpty() ? 0 : values.getOrDefault(stack.getItem(), 0);
    }

    /** The vanilla fuels the stand-in knows, looked up by id in the item registry (missing ids are skipped). */
    public static FuelValues vanillaBurnTimes() {
        // Minecraft's vanillaBurnTimes takes the registries and feature flags and also adds whole
        // item tags such as wool and carpets. This stub takes no arguments and gives only the
        // fixed ids below, so any fuel not listed here burns for 0 ticks.
        Builder builder = new Builder();
        builder.addById("lava_bucket", 20000);
        builder.addById("coal_block", 16000);
        builder.addById("blaze_rod", 2400);
        builder.addById("coal", 1600);
        builder.addById("charcoal", 1600);
        for (String wood : new String[] {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove",
                "cherry", "pale_oak"}) {
            builder.addById(wood + "_log", 300);
            builder.addById(wood + "_wood", 300);
            builder.addById(wood + "_planks", 300);
            builder.addById("stripped_" + wood + "_log", 300);
            builder.addById(wood + "_slab", 150);
            builder.addById(wood + "_sapling", 100);
        }
        builder.addById("bamboo_planks", 300);
        builder.addById("crafting_table", 300);
        builder.addById("bookshelf", 300);
        builder.addById("chest", 300);
        builder.addById("dried_kelp_block", 4001);
        builder.addById("bow", 300);
        builder.addById("fishing_rod", 300);
        builder.addById("wooden_sword", 200);
        builder.addById("wooden_pickaxe", 200);
        builder.addById("wooden_axe", 200);
        builder.addById("wooden_shovel", 200);
        builder.addById("wooden_hoe", 200);
        builder.addById("bowl", 100);
        builder.addById("stick", 100);
        builder.addById("bamboo", 50);
        builder.addById("scaffolding", 50);
        return builder.build();
    }

    public static class Builder {
        private final Map<Item, Integer> values = new LinkedHashMap<>();

        public Builder add(ItemLike item, int time) {
            values.put(item.asItem(), time);
            return this;
        }

        public Builder remove(ItemLike item) {
            values.remove(item.asItem());
            return this;
        }

        Builder addById(String path, int time) {
            Identifier id = Identifier.withDefaultNamespace(path);
            if (BuiltInRegistries.ITEM.containsKey(id)) {
                values.put(BuiltInRegistries.ITEM.getValue(id), time);
            }
            return this;
        }

        public FuelValues build() {
            return new FuelValues(values);
        }
    }
}
