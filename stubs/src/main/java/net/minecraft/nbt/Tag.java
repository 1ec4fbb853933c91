/** Stand-in for Minecraft's Tag (NBT): only what Blacksmithcraft calls. */
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
