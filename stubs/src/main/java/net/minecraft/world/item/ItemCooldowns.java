/** Stand-in for Minecraft's ItemCooldowns: only what Blacksmithcraft calls. */
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** Per-player item cooldowns, keyed by the item's id and counted in the owner's ticks. */
public class ItemCooldowns {
    private final Map<Identifier, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    /** Advances one tick and forgets finished cooldowns. */
    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(span -> span[1] <= tickCount);
    }

    public void addCooldown(ItemStack stack, int ticks) {
        addCooldown(getCooldownGroup(stack), ticks);
    }

    public void addCooldown(Identifier group, int ticks) {
        cooldowns.put(group, new int[] {tickCount, tickCount + ticks});
    }

    public boolean isOnCooldown(ItemStack stack) {
        return getCooldownPercent(stack, 0.0F) > 0.0F;
    }

    /** Fraction of the cooldown still left, 0 when none. */
    public float getCooldownPercent(ItemStack stack, float partialTick) {
        int[] span = cooldowns.get(getCooldownGroup(stack));
        if (span == null) {
            return 0.0F;
        }
        float total = span[1] - span[0];
        float left = span[1] - (tickCount + partialTick);
        return total <= 0 ? 0.0F : Math.clamp(left / total, 0.0F, 1.0F);
    }

    public Identifier getCooldownGroup(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem());
    }
}
