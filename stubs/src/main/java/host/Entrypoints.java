/** Stand-in host part: creates the entrypoints of fabric.mod.json in Fabric's order and reports each one. */
package host;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

/**
 * Each entry is loaded only as a class with an accessible no-argument constructor, so a Fabric
 * "Class::member" reference gives a failed report here, and an entrypoint error is recorded while
 * the rest still run, where Fabric stops the launch; every key is instantiated up front, whereas
 * Fabric creates an entrypoint only when it is asked for.
 */
public final class Entrypoints {
    private static final Logger LOGGER = LoggerFactory.getLogger("host");

    /** Fabric's order: main before client; the compat entrypoints are asked for by their hosts afterwards. */
    public static final List<String> ORDER = List.of("main", "client", "modmenu", "jei_mod_plugin");

    /** What happened to one entrypoint. */
    public record Report(String key, String className, boolean ran, String detail, Throwable error) {
        @Override
        public String toString() {
            return (ran ? "ran      " : "FAILED   ") + key + " -> " + className + (detail.isEmpty() ? "" : " (" + detail + ")");
        }
    }

    private final List<Report> reports = new ArrayList<>();
    private final List<Object> modMenuEntrypoints = new ArrayList<>();
    private final List<Object> jeiPlugins = new ArrayList<>();

    public List<Report> reports() {
        return List.copyOf(reports);
    }

    public List<Object> modMenuEntrypoints() {
        return List.copyOf(modMenuEntrypoints);
    }

    public List<Object> jeiPlugins() {
        return List.copyOf(jeiPlugins);
    }

    public boolean allRan() {
        return reports.stream().allMatch(Report::ran);
    }

    /** Runs every entrypoint of the metadata in Fabric's order; keys not in ORDER run last. */
    public void runAll(ModMetadata metadata, ClassLoader loader) {
        List<String> keys = new ArrayList<>(ORDER);
        for (String key : metadata.entrypoints().keySet()) if (!keys.contains(key)) keys.add(key);
        for (String key : keys) {
            for (String className : metadata.entrypoints(key)) run(key, className, loader);
        }
    }

    private void run(String key, String className, ClassLoader loader) {
        Object instance;
        try {
            instance = Class.forName(className, true, loader).getDeclaredConstructor().newInstance();
        } catch (Throwable t) {
            record(key, className, false, "could not load: " + describe(t), t);
            return;
        }
        try {
            switch (key) {
                case "main" -> call(instance, ModInitializer.class, ModInitializer::onInitialize);
                case "client" -> call(instance, ClientModInitializer.class, ClientModInitializer::onInitializeClient);
                case "modmenu" -> modMenuEntrypoints.add(instance);
                case "jei_mod_plugin" -> jeiPlugins.add(instance);
                default -> { }
            }
            String detail = switch (key) {
                case "main" -> "onInitialize";
                case "client" -> "onInitializeClient";
                case "modmenu", "jei_mod_plugin" -> "created, handed to its compat host";
                default -> "created (unknown entrypoint key)";
            };
            record(key, className, true, detail, null);
        } catch (Throwable t) {
            record(key, className, false, "threw: " + describe(t), t);
        }
    }

    private static <T> void call(Object instance, Class<T> type, Consumer<T> action) {
        if (!type.isInstance(instance)) {
            throw new IllegalStateException(instance.getClass().getName() + " does not implement " + type.getName());
        }
        action.accept(type.cast(instance));
    }

    private void record(String key, String className, boolean ran, String detail, Throwable error) {
        Report report = new Report(key, className, ran, detail, error);
        reports.add(report);
        if (ran) LOGGER.info("Entrypoint {}", report);
        else LOGGER.error("Entrypoint {}", report, error);
    }

    static String describe(Throwable t) {
        Throwable root = t;
        while (root.getCause() != null && root.getCause() != root) root = root.getCause();
        return t == root ? t.toString() : t + " caused by " + root;
    }
}
