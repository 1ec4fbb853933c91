/** Stand-in for Minecraft's RenderTypes: only what Blacksmithcraft calls. */
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {
    }

    public static RenderType entitySolid(Identifier texture) {
        // Only a name and a texture, unlike the game's full draw setup.
        return new RenderType("entity_solid", texture);
    }

    public static RenderType entityCutout(Identifier texture) {
        return new RenderType("entity_cutout", texture);
    }
}
