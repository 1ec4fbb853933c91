/** Stand-in for Fabric API's HudElementRegistry: an ordered list of HUD layers by id. */
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    static {
        for (Identifier id : new Identifier[] {VanillaHudElements.HEALTH_BAR, VanillaHudElements.FOOD_BAR,
                VanillaHudElements.AIR_BAR, VanillaHudElements.EXPERIENCE_LEVEL, VanillaHudElements.MOB_EFFECTS,
                VanillaHudElements.INFO_BAR}) {
            // Each vanilla layer is an empty placeholder here, so a replacer wraps nothing; in
            // Fabric the original draws that HUD part.
            ELEMENTS.put(id, (graphics, delta) -> { });
        }
    }

    private HudElementRegistry() {}

    public static synchronized void addLast(Identifier id, HudElement element) {
        if (ELEMENTS.containsKey(id)) throw new IllegalArgumentException("HUD element already registered: " + id);
        ELEMENTS.put(id, element);
    }

    public static synchronized void replaceElement(Identifier id, Function<HudElement, HudElement> replacer) {
        HudElement old = ELEMENTS.get(id);
        if (old == null) throw new IllegalArgumentException("No HUD element " + id);
        ELEMENTS.put(id, replacer.apply(old));
    }

    public static synchronized void removeElement(Identifier id) {
        ELEMENTS.remove(id);
    }

    public static synchronized Map<Identifier, HudElement> elements() {
        return new LinkedHashMap<>(ELEMENTS);
    }

    /** Host side: runs every HUD layer in order (as the in-game HUD would each frame). */
    public static void extractAll(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        for (HudElement element : elements().values()) element.extractRenderState(graphics, deltaTracker);
    }
}
