/*
 * Mod Menu entrypoint: the factory builds a `ConfigScreen` from the parent screen it is given,
 * through the constructor reference.
 */
package com.zaltenia.blacksmithcraft.compat;

import com.zaltenia.blacksmithcraft.client.config.ConfigScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Mod Menu entrypoint: opens the {@link ConfigScreen}.
 */
public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return ConfigScreen::new;
    }
}
