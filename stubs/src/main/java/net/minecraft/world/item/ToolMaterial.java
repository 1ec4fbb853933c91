/** Stand-in for Minecraft's ToolMaterial: only what Blacksmithcraft calls. */
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public record ToolMaterial(TagKey<Block> incorrectBlocksForDrops, int durability, float speed,
                           float attackDamageBonus, int enchantmentValue, TagKey<Item> repairItems) {
    public static final ToolMaterial WOOD = vanilla("wooden", 59, 2.0F, 0.0F, 15);
    public static final ToolMaterial STONE = vanilla("stone", 131, 4.0F, 1.0F, 5);
    public static final ToolMaterial IRON = vanilla("iron", 250, 6.0F, 2.0F, 14);
    public static final ToolMaterial DIAMOND = vanilla("diamond", 1561, 8.0F, 3.0F, 10);
    public static final ToolMaterial GOLD = vanilla("gold", 32, 12.0F, 0.0F, 22);
    public static final ToolMaterial NETHERITE = vanilla("netherite", 2031, 9.0F, 4.0F, 15);

    private static ToolMaterial vanilla(String name, int durability, float speed, float damage, int enchantment) {
        return new ToolMaterial(
                TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("incorrect_for_" + name + "_tool")),
                durability, speed, damage, enchantment,
                TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name + "_tool_materials")));
    }
}
