/** Stand-in for Minecraft's SimplePreparableReloadListener: prepare, then apply. */
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {

    @Override
    public void reload(ResourceManager manager) {
        // Preparation and application both run at once on the caller's thread with a null
        // profiler, whereas Minecraft prepares on a background executor before applying.
        T prepared = prepare(manager, null);
        apply(prepared, manager, null);
    }

    protected abstract T prepare(ResourceManager manager, ProfilerFiller profiler);

    protected abstract void apply(T prepared, ResourceManager manager, ProfilerFiller profiler);
}
