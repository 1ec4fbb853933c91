/** Stand-in for Minecraft's SpecialModelRenderer: an item model drawn by code, from an argument taken off the stack. */
package net.minecraft.client.renderer.special;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;

import java.util.function.Consumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3fc;

public interface SpecialModelRenderer<T> {
    T extractArgument(ItemStack stack);

    void submit(T argument, PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay,
                boolean foil, int outlineColor);

    void getExtents(Consumer<Vector3fc> output);

    /** The JSON form of a special renderer, baked into the renderer once models load. */
    interface Unbaked<T> {
        SpecialModelRenderer<T> bake(BakingContext context);

        MapCodec<? extends Unbaked<T>> type();
    }

    /** What baking may use (nothing the stand-in provides). */
    interface BakingContext {
        BakingContext EMPTY = new BakingContext() {
        };
    }
}
