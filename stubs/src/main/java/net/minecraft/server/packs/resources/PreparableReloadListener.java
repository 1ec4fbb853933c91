/** Stand-in for Minecraft's PreparableReloadListener: reloaded from a resource manager (here in one step). */
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** Host side: runs the listener's preparation then its application. */
    void reload(ResourceManager manager);

    default String getName() {
        return getClass().getSimpleName();
    }
}
