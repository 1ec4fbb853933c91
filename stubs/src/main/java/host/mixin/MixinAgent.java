/**
 * The stand-in host's mixin weaving, as Fabric Loader does it: a java agent (Premain-Class) that starts
 * sponge-mixin with {@link HostMixinService}, adds the mixin configs the fabric.mod.json files on the
 * class path name, and weaves each class as it loads. A failed weave is reported on stderr (the JVM
 * would swallow it) and kept in {@link #failures()}.
 */
package host.mixin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    private static final String[] SKIPPED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/",
        "com/google/", "io/netty/", "org/junit/", "org/opentest4j/", "org/apache/maven/", "org/slf4j/",
        "org/joml/", "org/lwjgl/", "host/mixin/"
    };
    private static final List<String> FAILURES = new CopyOnWriteArrayList<>();
    private static final Set<String> WOVEN = Collections.synchronizedSet(new LinkedHashSet<>());
    private static volatile boolean active;

    private MixinAgent() {
    }

    /** Whether the agent started (the JVM was given -javaagent with this jar). */
    public static boolean isActive() {
        return active;
    }

    /** Classes a mixin changed so far. */
    public static Set<String> woven() {
        return Set.copyOf(WOVEN);
    }

    /** Weaving failures so far: "class: reason". */
    public static List<String> failures() {
        return List.copyOf(FAILURES);
    }

    public static void premain(String args, Instrumentation instrumentation) {
        // The side comes from the agent argument and is client unless that argument holds
        // side=server; Fabric Loader takes the side from the environment it was launched in.
        MixinEnvironment.Side side = args != null && args.contains("side=server")
                ? MixinEnvironment.Side.SERVER : MixinEnvironment.Side.CLIENT;
        IMixinTransformer transformer;
        try {
            MixinBootstrap.init();
            MixinEnvironment.getDefaultEnvironment().setSide(side);
            List<String> configs = mixinConfigs(side);
            for (String config : configs) {
                Mixins.addConfiguration(config);
            }
            HostMixinService.gotoPhase(MixinEnvironment.Phase.DEFAULT);
            transformer = HostMixinService.instance().transformerFactory().createTransformer();
        } catch (Throwable t) {
            System.err.println("[mixin-agent] could not start mixin: " + t);
            t.printStackTrace(System.err);
            FAILURES.add("<start>: " + t);
            return;
        }
        instrumentation.addTransformer(new Weaver(transformer));
        active = true;
    }

    /** The mixin configs of every fabric.mod.json on the class path, those of the other side left out. */
    static List<String> mixinConfigs(MixinEnvironment.Side side) throws java.io.IOException {
        List<String> configs = new ArrayList<>();
        // Only fabric.mod.json files that the system class loader finds are read, so mixin configs
        // of mods nested inside other jars are missed; Fabric Loader reads nested mods too.
        Enumeration<URL> mods = ClassLoader.getSystemClassLoader().getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            URL url = mods.nextElement();
            try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                if (!mod.has("mixins")) {
                    continue;
                }
                for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                    if (entry.isJsonPrimitive()) {
                        configs.add(entry.getAsString());
                    } else {
                        JsonObject o = entry.getAsJsonObject();
                        String env = o.has("environment") ? o.get("environment").getAsString() : "*";
                        boolean wanted = env.equals("*")
                                || (env.equals("client") && side == MixinEnvironment.Side.CLIENT)
                                || (env.equals("server") && side == MixinEnvironment.Side.SERVER);
                        if (wanted) {
                            configs.add(o.get("config").getAsString());
                        }
                    }
                }
            }
        }
        return configs;
    }

    private record Weaver(IMixinTransformer transformer) implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined,
                ProtectionDomain domain, byte[] bytes) {
            if (internalName == null || redefined != null) {
                return null;
            }
            for (String prefix : SKIPPED) {
                if (internalName.startsWith(prefix)) {
                    return null;
                }
            }
            String name = internalName.replace('/', '.');
            HostMixinService.markLoaded(name);
            try {
                byte[] out = transformer.transformClassBytes(name, name, bytes);
                if (out == null || out == bytes) {
                    return null;
                }
                WOVEN.add(name);
                return out;
            } catch (Throwable t) {
                // A failed weave returns null, so the JVM loads the class unwoven and the run goes
                // on; under Fabric Loader the error escapes the class loader and the class fails
                // to load.
                Throwable root = t;
                while (root.getCause() != null && root.getCause() != root) {
                    root = root.getCause();
                }
                FAILURES.add(name + ": " + root);
                System.err.println("[mixin-agent] FAILED to weave " + name + ": " + root);
                t.printStackTrace(System.err);
                return null;
            }
        }
    }
}
