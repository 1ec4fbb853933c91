/** Stand-in for Minecraft's InsideBlockEffectApplier: only what Blacksmithcraft calls. */
package net.minecraft.world.entity;

/** Collects the effects of the blocks an entity stands in, to be applied to it afterwards. */
public interface InsideBlockEffectApplier {
    void apply(InsideBlockEffectType type);
}
