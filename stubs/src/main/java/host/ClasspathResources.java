/** Stand-in host part: the data/ (or assets/) files of every classpath entry (folders and jars) as a ResourceManager. */
package host;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class ClasspathResources implements ResourceManager {
    /**
     * Every file under the root folder, keyed by its path below the root ("<ns>/<path>"), as a stack of packs: the
     * mod's (first classpath entry first), then the host's vanilla pack under host/<root>. The first one wins.
     */
    private final Map<String, List<Resource>> files;

    private ClasspathResources(Map<String, List<Resource>> files) {
        this.files = files;
    }

    /** Scans java.class.path (following jar manifests' Class-Path) for files under root ("data" or "assets"). */
    public static ClasspathResources scan(String root) {
        Map<String, List<Resource>> files = new TreeMap<>();
        for (String prefix : new String[] {root + "/", "host/" + root + "/"}) {
            for (Path entry : classpathEntries()) {
                for (Map.Entry<String, byte[]> file : read(entry, prefix).entrySet()) {
                    String name = file.getKey().substring(prefix.length());
                    byte[] bytes = file.getValue();
                    files.computeIfAbsent(name, k -> new ArrayList<>())
                            .add(new Resource(entry.getFileName().toString(), () -> new ByteArrayInputStream(bytes)));
                }
            }
        }
        return new ClasspathResources(files);
    }

    /**
     * The entries of java.class.path, then those of the context class loader (as under exec:java or a test runner,
     * where the project is not on java.class.path): its URLs, and the roots holding data/, assets/ or fabric.mod.json.
     */
    public static List<Path> classpathEntries() {
        Set<Path> entries = new LinkedHashSet<>();
        for (String part : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!part.isBlank()) addEntry(Path.of(part).toAbsolutePath().normalize(), entries);
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (ClassLoader l = loader; l != null; l = l.getParent()) {
            if (l instanceof URLClassLoader urls) {
                for (URL url : urls.getURLs()) addUrl(url, null, entries);
            }
        }
        if (loader != null) {
            for (String marker : new String[] {"fabric.mod.json", "data", "assets"}) {
                try {
                    for (URL url : Collections.list(loader.getResources(marker))) addUrl(url, marker, entries);
                } catch (IOException e) {
                    // Nothing more to find.
                }
            }
        }
        return new ArrayList<>(entries);
    }

    /** A classpath URL (or the URL of marker inside an entry) to its entry: a folder or a jar. */
    private static void addUrl(URL url, String marker, Set<Path> entries) {
        try {
            String text = url.toString();
            if (text.startsWith("jar:")) {
                int bang = text.indexOf("!/");
                addEntry(Path.of(URI.create(text.substring(4, bang < 0 ? text.length() : bang))).toAbsolutePath().normalize(), entries);
            } else if (text.startsWith("file:")) {
                Path path = Path.of(url.toURI());
                if (marker != null) {
                    for (int i = marker.split("/").length; i > 0 && path != null; i--) path = path.getParent();
                }
                if (path != null) addEntry(path.toAbsolutePath().normalize(), entries);
            }
        } catch (Exception e) {
            // Not a local entry.
        }
    }

    private static void addEntry(Path path, Set<Path> entries) {
        if (!Files.exists(path) || !entries.add(path) || Files.isDirectory(path)) return;
        // A manifest-only jar (as test runners use) names the real entries in its Class-Path.
        try (JarFile jar = new JarFile(path.toFile())) {
            Manifest manifest = jar.getManifest();
            String classPath = manifest == null ? null : manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
            if (classPath == null) return;
            for (String item : classPath.trim().split("\\s+")) {
                if (item.isEmpty()) continue;
                Path resolved;
                try {
                    URI uri = path.toUri().resolve(item);
                    resolved = Path.of(uri);
                } catch (RuntimeException e) {
                    resolved = path.resolveSibling(item);
                }
                addEntry(resolved.toAbsolutePath().normalize(), entries);
            }
        } catch (IOException e) {
            // Not a jar: nothing to follow.
        }
    }

    private static Map<String, byte[]> read(Path entry, String prefix) {
        Map<String, byte[]> out = new LinkedHashMap<>();
        try {
            if (Files.isDirectory(entry)) {
                Path root = entry.resolve(prefix);
                if (!Files.isDirectory(root)) return out;
                try (Stream<Path> walk = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) walk.filter(Files::isRegularFile).sorted()::iterator) {
                        String rel = entry.relativize(file).toString().replace(File.separatorChar, '/');
                        out.put(rel, Files.readAllBytes(file));
                    }
                }
            } else if (entry.toString().endsWith(".jar") || entry.toString().endsWith(".zip")) {
                try (JarFile jar = new JarFile(entry.toFile())) {
                    for (JarEntry e : (Iterable<JarEntry>) jar.stream()::iterator) {
                        if (!e.isDirectory() && e.getName().startsWith(prefix)) {
                            out.put(e.getName(), jar.getInputStream(e).readAllBytes());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read classpath entry " + entry, e);
        }
        return out;
    }

    @Override
    public Optional<Resource> getResource(Identifier id) {
        List<Resource> stack = files.get(id.getNamespace() + "/" + id.getPath());
        return stack == null ? Optional.empty() : Optional.of(stack.get(0));
    }

    @Override
    public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
        Map<Identifier, Resource> out = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        listResourceStacks(path, filter).forEach((id, stack) -> out.put(id, stack.get(0)));
        return out;
    }

    /** Every copy of each file under path, topmost pack first (tags merge them all, as the game does). */
    public Map<Identifier, List<Resource>> listResourceStacks(String path, Predicate<Identifier> filter) {
        Map<Identifier, List<Resource>> out = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        String folder = path.endsWith("/") ? path : path + "/";
        for (Map.Entry<String, List<Resource>> file : files.entrySet()) {
            String name = file.getKey();
            int slash = name.indexOf('/');
            if (slash <= 0) continue;
            String namespace = name.substring(0, slash);
            String rest = name.substring(slash + 1);
            if (!rest.startsWith(folder)) continue;
            Identifier id = Identifier.tryBuild(namespace, rest);
            if (id != null && filter.test(id)) out.put(id, file.getValue());
        }
        return out;
    }

    @Override
    public Set<String> getNamespaces() {
        Set<String> namespaces = new LinkedHashSet<>();
        for (String name : files.keySet()) {
            int slash = name.indexOf('/');
            if (slash > 0) namespaces.add(name.substring(0, slash));
        }
        return namespaces;
    }

    public int size() {
        return files.size();
    }
}
