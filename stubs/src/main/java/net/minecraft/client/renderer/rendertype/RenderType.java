/** Stand-in for Minecraft's RenderType: a named render setup over a texture. */
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {
}
