/*
 * Registers the skills key, bound to K by default in the mod's own category. It also adds a check
 * that runs at the end of each client tick and opens the skills screen when the key is pressed.
 */
package com.zaltenia.blacksmithcraft.client;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.client.screen.SkillsScreen;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;

public final class ClientKeys {

    /**
     * The category id resolves to blacksmithcraft:main.
     */
    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Blacksmithcraft.id("main"));

    private static KeyMapping skills;

    private ClientKeys() {
    }

    public static void register() {
        skills = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.blacksmithcraft.skills", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_K, CATEGORY));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Drains every press queued since the last tick, so quick repeated presses never carry
            // over into later ticks.
            while (skills.consumeClick()) {
                // Opens the screen only when no other screen is open and a player exists; presses
                // in any other state are consumed and dropped.
                if (client.screen == null && client.player != null) {
                    client.setScreen(new SkillsScreen());
                }
            }
        });
    }
}
