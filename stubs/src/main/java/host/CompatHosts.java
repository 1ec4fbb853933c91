/** Stand-in host part: JEI's and ModMenu's share of the start: runs the entrypoints they were handed. */
package host;

import java.util.ArrayList;
import java.util.List;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiHost;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.Screen;

/**
 * Marks a mod as loaded only because one of its classes is on the classpath. Every ModMenu config
 * screen is built at once with a null parent, where ModMenu creates a screen only when its config
 * button is pressed and passes the mod list as the parent.
 */
public final class CompatHosts {
    /** The libraries whose stand-ins are on the classpath count as loaded mods. */
    private static final String[][] PRESENT = {
            {"jei", "mezz.jei.api.IModPlugin"},
            {"modmenu", "com.terraformersmc.modmenu.api.ModMenuApi"},
            {"geckolib", "com.geckolib.util.GeckoLibUtil"},
            {"patchouli", "vazkii.patchouli.api.PatchouliAPI"},
    };

    private static JeiHost jei;
    private static final List<Screen> configScreens = new ArrayList<>();

    private CompatHosts() {}

    static void markLoaded() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (String[] mod : PRESENT) {
            try {
                Class.forName(mod[1], false, loader);
                FabricLoader.getInstance().addLoadedMod(mod[0]);
            } catch (ClassNotFoundException | LinkageError e) {
                // Not present.
            }
        }
    }

    /** JEI's start (once the client is in a world): every plugin registers, then gets the runtime. */
    static void runJei(Host host) {
        List<IModPlugin> plugins = new ArrayList<>();
        for (Object entrypoint : host.entrypoints().jeiPlugins()) {
            if (entrypoint instanceof IModPlugin plugin) plugins.add(plugin);
            else host.log("jei_mod_plugin " + entrypoint.getClass().getName() + " is not an IModPlugin");
        }
        if (plugins.isEmpty()) return;
        try {
            jei = JeiHost.run(plugins.toArray(IModPlugin[]::new));
            host.log("JEI host: " + plugins.size() + " plugin(s) registered, " + jei.categories().size() + " categories");
        } catch (Throwable t) {
            host.log("JEI host failed: " + Entrypoints.describe(t));
            org.slf4j.LoggerFactory.getLogger("host").error("JEI host failed", t);
        }
    }

    /** ModMenu's part: asks each entrypoint for its config screen factory and creates the screen. */
    static void runModMenu(Host host) {
        configScreens.clear();
        for (Object entrypoint : host.entrypoints().modMenuEntrypoints()) {
            if (!(entrypoint instanceof ModMenuApi api)) {
                host.log("modmenu " + entrypoint.getClass().getName() + " is not a ModMenuApi");
                continue;
            }
            try {
                ConfigScreenFactory<?> factory = api.getModConfigScreenFactory();
                Screen screen = factory.create(null);
                if (screen != null) configScreens.add(screen);
                host.log("ModMenu host: config screen " + (screen == null ? "none" : screen.getClass().getName()));
            } catch (Throwable t) {
                host.log("ModMenu host failed: " + Entrypoints.describe(t));
                org.slf4j.LoggerFactory.getLogger("host").error("ModMenu host failed", t);
            }
        }
    }

    public static JeiHost jei() {
        return jei;
    }

    public static List<Screen> configScreens() {
        return List.copyOf(configScreens);
    }
}
