/** Stand-in for Minecraft's PacketListener: only what Blacksmithcraft calls. */
package net.minecraft.network;

public interface PacketListener {
}
