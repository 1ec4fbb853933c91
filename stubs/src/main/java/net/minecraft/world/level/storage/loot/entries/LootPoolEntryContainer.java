/** Stand-in for Minecraft's LootPoolEntryContainer: only what Blacksmithcraft calls. */
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

/** One weighted choice in a loot pool: it adds its stacks when chosen and its conditions pass. */
public abstract class LootPoolEntryContainer {
    protected final int weight;
    protected final int quality;
    protected final List<Predicate<LootContext>> conditions;
    protected final List<BiFunction<ItemStack, LootContext, ItemStack>> functions;

    protected LootPoolEntryContainer(int weight, int quality, List<Predicate<LootContext>> conditions,
                                     List<BiFunction<ItemStack, LootContext, ItemStack>> functions) {
        this.weight = weight;
        this.quality = quality;
        this.conditions = List.copyOf(conditions);
        this.functions = List.copyOf(functions);
    }

    public int getWeight(float luck) {
        return Math.max(0, (int) Math.floor(weight + quality * luck));
    }

    public boolean canRun(LootContext context) {
        for (Predicate<LootContext> condition : conditions) {
            if (!condition.test(context)) {
                return false;
            }
        }
        return true;
    }

    /**
     * This stub's expand does not test the conditions, so a caller must check canRun first;
     * Minecraft's expand tests the conditions itself.
     */
    public final void expand(LootContext context, Consumer<ItemStack> output) {
        createItemStack(stack -> {
            ItemStack result = stack;
            for (BiFunction<ItemStack, LootContext, ItemStack> function : functions) {
                result = function.apply(result, context);
            }
            if (!result.isEmpty()) {
                output.accept(result);
            }
        }, context);
    }

    protected abstract void createItemStack(Consumer<ItemStack> output, LootContext context);

    /** Builds an entry; weight, quality, conditions and functions are shared by every kind. */
    public abstract static class Builder<T extends Builder<T>> {
        protected int weight = 1;
        protected int quality;
        protected final List<Predicate<LootContext>> conditions = new ArrayList<>();
        protected final List<BiFunction<ItemStack, LootContext, ItemStack>> functions = new ArrayList<>();

        protected abstract T getThis();

        public T setWeight(int weight) {
            this.weight = weight;
            return getThis();
        }

        public T setQuality(int quality) {
            this.quality = quality;
            return getThis();
        }

        public T when(Predicate<LootContext> condition) {
            conditions.add(condition);
            return getThis();
        }

        public T apply(BiFunction<ItemStack, LootContext, ItemStack> function) {
            functions.add(function);
            return getThis();
        }

        public abstract LootPoolEntryContainer build();
    }
}
