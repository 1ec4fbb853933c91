/** Stand-in for Minecraft's ItemInstance: only what Blacksmithcraft calls. */
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentGetter;

public interface ItemInstance extends DataComponentGetter {
    Item getItem();

    int getCount();
}
