package com.zaltenia.blacksmithcraft.compat.jei;

import net.fabricmc.loader.api.FabricLoader;

/** Bridge to avoid loading JEI classes when the optional dependency is absent. */
public final class JeiBridge {
    private JeiBridge() {}
    /**
     * Every call re-checks for a loaded mod with id "jei" and does nothing when it is absent.
     */
    public static void dataSynced() { if (FabricLoader.getInstance().isModLoaded("jei")) BlacksmithcraftJeiPlugin.dataSynced(); }
}
