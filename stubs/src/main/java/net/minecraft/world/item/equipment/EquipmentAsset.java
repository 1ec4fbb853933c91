/** Stand-in for Minecraft's EquipmentAsset: only what Blacksmithcraft calls. */
package net.minecraft.world.item.equipment;

/** Marker for the client-side equipment model an item is drawn with. */
public interface EquipmentAsset {
}
