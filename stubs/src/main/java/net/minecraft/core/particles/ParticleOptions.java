/** Stand-in for Minecraft's ParticleOptions: only what Blacksmithcraft calls. */
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
