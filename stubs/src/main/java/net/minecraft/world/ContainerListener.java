/** Stand-in for Minecraft's ContainerListener: only what Blacksmithcraft calls. */
package net.minecraft.world;

public interface ContainerListener {
    void containerChanged(Container container);
}
