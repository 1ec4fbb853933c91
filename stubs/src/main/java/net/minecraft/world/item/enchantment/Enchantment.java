/** Stand-in for Minecraft's Enchantment: only what Blacksmithcraft calls. */
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

/** An enchantment entry; the game's effects are not rebuilt. */
public record Enchantment(Component description, int maxLevel) {
}
