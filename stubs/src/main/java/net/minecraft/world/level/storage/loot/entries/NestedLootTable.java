/** Stand-in for Minecraft's NestedLootTable: only what Blacksmithcraft calls. */
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;

/** Rolls another loot table: by key (looked up in the server's loaded tables) or given inline. */
public class NestedLootTable extends LootPoolEntryContainer {
    private final ResourceKey<LootTable> reference;
    private final LootTable inline;

    NestedLootTable(ResourceKey<LootTable> reference, LootTable inline, int weight, int quality,
                    List<Predicate<LootContext>> conditions,
                    List<BiFunction<ItemStack, LootContext, ItemStack>> functions) {
        super(weight, quality, conditions, functions);
        this.reference = reference;
        this.inline = inline;
    }

    public static Builder lootTableReference(ResourceKey<LootTable> key) {
        return new Builder(key, null);
    }

    public static Builder inlineLootTable(LootTable table) {
        return new Builder(null, table);
    }

    public ResourceKey<LootTable> reference() {
        return reference;
    }

    @Override
    protected void createItemStack(Consumer<ItemStack> output, LootContext context) {
        if (inline != null) {
            inline.getRandomItemsRaw(context, output);
            return;
        }
        LootTable.rollReference(reference, context, output);
    }

    public static class Builder extends LootPoolEntryContainer.Builder<Builder> {
        private final ResourceKey<LootTable> reference;
        private final LootTable inline;

        Builder(ResourceKey<LootTable> reference, LootTable inline) {
            this.reference = reference;
            this.inline = inline;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public LootPoolEntryContainer build() {
            return new NestedLootTable(reference, inline, weight, quality, conditions, functions);
        }
    }
}
