/** Stand-in for Minecraft's Enemy: only what Blacksmithcraft calls. */
package net.minecraft.world.entity.monster;

public interface Enemy {
}
