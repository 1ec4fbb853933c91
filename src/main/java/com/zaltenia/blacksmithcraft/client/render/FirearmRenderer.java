/*
 * Builds per-stack render data for firearm items and draws it as a shape-based model.
 * extractArgument reads the gun type and socketed gems from the stack and derives a texture path
 * and frame size. It masks that texture into a Shape and tints it through ArmorTextures.material
 * with the stack's metal and gems. submit passes the result to ShapeItemRenderer.draw. The Unbaked
 * record reads an optional volume flag from the model definition, and bake builds the renderer
 * with it; the flag decides whether thickness is added and how deep the extents are.
 */
package com.zaltenia.blacksmithcraft.client.render;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.client.render.ShapeItemRenderer.Data;
import com.zaltenia.blacksmithcraft.client.render.armor.ArmorTextures;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.forge.Shape;
import com.zaltenia.blacksmithcraft.gem.Socket;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

/**
 * Special-model renderer for the firearm items. The gun component picks
 * the texture: muskets use 32px frames, other guns 16px; the result is
 * tinted with the item's metal and socketed gems.
 */
public final class FirearmRenderer implements SpecialModelRenderer<Data> {

    public static final Identifier ID = Blacksmithcraft.id("firearm");

    private final boolean volume;

    private FirearmRenderer(boolean volume) {
        this.volume = volume;
    }

    @Override
    public @Nullable Data extractArgument(ItemStack stack) {
        // Stacks without a gun component render as a pistol.
        String gun = stack.getOrDefault(ModComponents.GUN, "pistol");
        int size = gun.equals("musket") ? 32 : 16;
        // The gun name goes straight into the texture path, so a musket uses
        // textures/item/firearm/musket.png in this mod's namespace.
        Identifier map = Blacksmithcraft.id("textures/item/firearm/" + gun + ".png");
        // Only the gem identifiers are kept, in socket order; a stack without sockets gives an
        // empty list.
        List<Identifier> gems = stack.getOrDefault(ModComponents.SOCKETS, Socket.Sockets.EMPTY)
                .gems().stream().map(Socket::gem).toList();
        Shape shape = ArmorTextures.mask(map, size);
        Data data = new Data(ArmorTextures.material(
                map, stack.get(ModComponents.METAL), gems), size, shape);
        // The volumetric variant adds a thickness computed from the same mask.
        return volume ? data.withThickness(ShapeVolume.of(shape)) : data;
    }

    @Override
    public void submit(@Nullable Data data, PoseStack poseStack, SubmitNodeCollector collector,
                       int light, int overlay, boolean foil, int outline) {
        if (data != null) ShapeItemRenderer.draw(data, poseStack, collector, light, overlay);
    }

    @Override
    public void getExtents(Consumer<Vector3fc> output) {
        // Half the model depth around the center plane; thicker when volumetric.
        float half = volume ? 0.078125f : 0.03125f;
        // Emits the eight corners of the model bounds: x and y run from 0 to 1, and z runs from
        // 0.46875 to 0.53125, or from 0.421875 to 0.578125 when volumetric.
        for (float x : new float[]{0, 1})
            for (float y : new float[]{0, 1}) {
                output.accept(new Vector3f(x, y, 0.5f - half));
                output.accept(new Vector3f(x, y, 0.5f + half));
            }
    }

    public record Unbaked(boolean volume) implements SpecialModelRenderer.Unbaked<Data> {
        /**
         * volume may be left out of the model definition and then defaults to false.
         */
        public static final MapCodec<Unbaked> MAP_CODEC = RecordCodecBuilder.mapCodec(
                instance -> instance.group(
                        Codec.BOOL.optionalFieldOf("volume", false)
                                .forGetter(Unbaked::volume)).apply(instance, Unbaked::new));

        @Override
        public SpecialModelRenderer<Data> bake(BakingContext context) {
            return new FirearmRenderer(volume);
        }

        @Override
        public MapCodec<Unbaked> type() {
            return MAP_CODEC;
        }
    }
}
