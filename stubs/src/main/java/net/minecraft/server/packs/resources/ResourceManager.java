/** Stand-in for Minecraft's ResourceManager: looks up and lists pack files by id (namespace:path). */
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;

public interface ResourceManager {
    Optional<Resource> getResource(Identifier id);

    /** Every file under the path (a folder, e.g. "metals"), keyed by its full id (e.g. ns:metals/iron.json). */
    Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter);

    Set<String> getNamespaces();
}
