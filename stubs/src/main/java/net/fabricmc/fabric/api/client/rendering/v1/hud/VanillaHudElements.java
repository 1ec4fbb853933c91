/** Stand-in for Fabric API's VanillaHudElements: ids of the vanilla HUD layers the mod replaces or removes. */
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.resources.Identifier;

public final class VanillaHudElements {
    private VanillaHudElements() {}

    public static final Identifier HEALTH_BAR = Identifier.withDefaultNamespace("health_bar");
    public static final Identifier FOOD_BAR = Identifier.withDefaultNamespace("food_bar");
    public static final Identifier AIR_BAR = Identifier.withDefaultNamespace("air_bar");
    public static final Identifier EXPERIENCE_LEVEL = Identifier.withDefaultNamespace("experience_level");
    public static final Identifier MOB_EFFECTS = Identifier.withDefaultNamespace("mob_effects");
    public static final Identifier INFO_BAR = Identifier.withDefaultNamespace("info_bar");
}
