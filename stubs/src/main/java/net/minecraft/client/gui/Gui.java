/** Stand-in for Minecraft's in-game Gui: only what Blacksmithcraft calls. */
package net.minecraft.client.gui;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;

public class Gui {
    public static Identifier getMobEffectSprite(Holder<MobEffect> effect) {
        // Keyless effects get mob_effect/missing, not the missing-texture sprite.
        return effect.unwrapKey()
                .map(key -> key.identifier().withPrefix("mob_effect/"))
                .orElse(Identifier.withDefaultNamespace("mob_effect/missing"));
    }
}
