/** Stand-in for Minecraft's NeutralMob: only what Blacksmithcraft calls. */
package net.minecraft.world.entity;

public interface NeutralMob {
}
