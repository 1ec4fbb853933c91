/** Stand-in for Minecraft's PlayerSkin: the skin texture a player face is drawn from. */
package net.minecraft.client.resources;

import net.minecraft.resources.Identifier;

public record PlayerSkin(Identifier texture) {
    public static final PlayerSkin DEFAULT =
            new PlayerSkin(Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png"));
}
