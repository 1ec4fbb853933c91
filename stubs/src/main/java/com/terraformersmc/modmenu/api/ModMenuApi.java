/** Stand-in for ModMenu's ModMenuApi entrypoint: only what Blacksmithcraft calls. */
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
