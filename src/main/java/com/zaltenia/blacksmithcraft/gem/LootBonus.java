package com.zaltenia.blacksmithcraft.gem;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * Marks entities with a bonus chance and, when their loot drops, possibly
 * adds one extra copy of one of the drops.
 *
 * <p>This duplicates a random drop rather than re-rolling the table.
 */
public final class LootBonus {

    /**
     * Weak keys let a marked entity that never drops loot be collected rather than kept here.
     */
    private static final Map<Entity, Float> MARKED = new WeakHashMap<>();

    private LootBonus() {
    }

    public static void register() {
        LootTableEvents.MODIFY_DROPS.register((table, context, drops) -> addBonus(context, drops));
    }

    /** Best chance wins when several hits mark the same victim. */
    public static void mark(Entity entity, float chance) {
        if (chance > 0) {
            // A chance of zero or less is never stored.
            MARKED.merge(entity, chance, Math::max);
        }
    }

    private static void addBonus(LootContext context, List<ItemStack> drops) {
        Entity entity = context.getOptionalParameter(LootContextParams.THIS_ENTITY);
        // remove consumes the mark on the entity's first loot drop, whether or not the bonus
        // fires.
        Float chance = entity == null ? null : MARKED.remove(entity);
        if (chance == null || drops.isEmpty() || context.getRandom().nextFloat() >= chance) {
            return;
        }
        // A copy of one drop chosen uniformly, including its count, so the original stack is not
        // shared.
        ItemStack extra = drops.get(context.getRandom().nextInt(drops.size())).copy();
        drops.add(extra);
    }
}
