/** Stand-in for Minecraft's ChargedProjectiles: only what Blacksmithcraft calls. */
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.world.item.ItemStack;

/** The ammo a loaded crossbow holds. */
public record ChargedProjectiles(List<ItemStack> items) {
    public static final ChargedProjectiles EMPTY = new ChargedProjectiles(List.of());
    public static final Codec<ChargedProjectiles> CODEC =
            ItemStack.CODEC.listOf().xmap(ChargedProjectiles::new, ChargedProjectiles::items);

    public static ChargedProjectiles of(ItemStack stack) {
        return new ChargedProjectiles(List.of(stack.copy()));
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public List<ItemStack> getItems() {
        return items.stream().map(ItemStack::copy).toList();
    }
}
