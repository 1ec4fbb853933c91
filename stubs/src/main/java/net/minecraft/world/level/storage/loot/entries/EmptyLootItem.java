/** Stand-in for Minecraft's EmptyLootItem: only what Blacksmithcraft calls. */
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

public class EmptyLootItem extends LootPoolEntryContainer {
    EmptyLootItem(int weight, int quality, List<Predicate<LootContext>> conditions,
                  List<BiFunction<ItemStack, LootContext, ItemStack>> functions) {
        super(weight, quality, conditions, functions);
    }

    public static Builder emptyItem() {
        return new Builder();
    }

    @Override
    protected void createItemStack(Consumer<ItemStack> output, LootContext context) {
    }

    public static class Builder extends LootPoolEntryContainer.Builder<Builder> {
        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public LootPoolEntryContainer build() {
            return new EmptyLootItem(weight, quality, conditions, functions);
        }
    }
}
