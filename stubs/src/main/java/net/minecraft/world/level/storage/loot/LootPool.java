/** Stand-in for Minecraft's LootPool: only what Blacksmithcraft calls. */
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;

/** Rolls (min..max, plus bonus rolls by luck) weighted picks among its entries whose conditions pass. */
public class LootPool {
    private final List<LootPoolEntryContainer> entries;
    private final List<Predicate<LootContext>> conditions;
    private final List<BiFunction<ItemStack, LootContext, ItemStack>> functions;
    private final float minRolls;
    private final float maxRolls;
    private final float bonusRolls;

    LootPool(List<LootPoolEntryContainer> entries, List<Predicate<LootContext>> conditions,
             List<BiFunction<ItemStack, LootContext, ItemStack>> functions, float minRolls, float maxRolls,
             float bonusRolls) {
        this.entries = List.copyOf(entries);
        this.conditions = List.copyOf(conditions);
        this.functions = List.copyOf(functions);
        this.minRolls = minRolls;
        this.maxRolls = maxRolls;
        this.bonusRolls = bonusRolls;
    }

    public static Builder lootPool() {
        return new Builder();
    }

    public List<LootPoolEntryContainer> entries() {
        return entries;
    }

    public void addRandomItems(Consumer<ItemStack> output, LootContext context) {
        for (Predicate<LootContext> condition : conditions) {
            if (!condition.test(context)) {
                return;
            }
        }
        Consumer<ItemStack> sink = stack -> {
            ItemStack result = stack;
            for (BiFunction<ItemStack, LootContext, ItemStack> function : functions) {
                result = function.apply(result, context);
            }
            output.accept(result);
        };
        RandomSource random = context.getRandom();
        int rolls = roll(minRolls, maxRolls, random) + (int) Math.floor(bonusRolls * context.getLuck());
        for (int i = 0; i < rolls; i++) {
            addRandomItem(sink, context);
        }
    }

    private void addRandomItem(Consumer<ItemStack> output, LootContext context) {
        List<LootPoolEntryContainer> usable = new ArrayList<>();
        int total = 0;
        for (LootPoolEntryContainer entry : entries) {
            if (entry.canRun(context)) {
                int weight = entry.getWeight(context.getLuck());
                if (weight > 0) {
                    usable.add(entry);
                    total += weight;
                }
            }
        }
        if (usable.isEmpty()) {
            return;
        }
        if (usable.size() == 1) {
            usable.get(0).expand(context, output);
            return;
        }
        int pick = context.getRandom().nextInt(total);
        for (LootPoolEntryContainer entry : usable) {
            pick -= entry.getWeight(context.getLuck());
            if (pick < 0) {
                entry.expand(context, output);
                return;
            }
        }
    }

    /**
     * Rounds a uniform float between min and max, so for rolls 1..3 the values 1 and 3 each come
     * up about a quarter of the time and 2 about half; Minecraft's uniform roll count draws a
     * whole number from min to max with each value equally likely.
     */
    static int roll(float min, float max, RandomSource random) {
        if (max <= min) {
            return Math.round(min);
        }
        float value = min + random.nextFloat() * (max - min);
        return Math.round(value);
    }

    public static class Builder {
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        private final List<Predicate<LootContext>> conditions = new ArrayList<>();
        private final List<BiFunction<ItemStack, LootContext, ItemStack>> functions = new ArrayList<>();
        private float minRolls = 1.0F;
        private float maxRolls = 1.0F;
        private float bonusRolls;

        public Builder setRolls(float rolls) {
            return setRolls(rolls, rolls);
        }

        public Builder setRolls(float min, float max) {
            this.minRolls = min;
            this.maxRolls = max;
            return this;
        }

        public Builder setBonusRolls(float bonus) {
            this.bonusRolls = bonus;
            return this;
        }

        public Builder add(LootPoolEntryContainer.Builder<?> entry) {
            entries.add(entry.build());
            return this;
        }

        public Builder add(LootPoolEntryContainer entry) {
            entries.add(entry);
            return this;
        }

        public Builder when(Predicate<LootContext> condition) {
            conditions.add(condition);
            return this;
        }

        public Builder apply(BiFunction<ItemStack, LootContext, ItemStack> function) {
            functions.add(function);
            return this;
        }

        public LootPool build() {
            return new LootPool(entries, conditions, functions, minRolls, maxRolls, bonusRolls);
        }
    }
}
