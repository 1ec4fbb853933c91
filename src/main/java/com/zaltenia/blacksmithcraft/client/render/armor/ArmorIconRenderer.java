/*
 * Provides the special model for an armour item's inventory icon. extractArgument reads the
 * stack's armour kind, metal and socketed gems. From these, ArmorTextures builds a tinted texture
 * and a 16x16 shape mask, both packed into a ShapeItemRenderer.Data. submit passes that data to
 * ShapeItemRenderer.draw. Unbaked is decoded from a model definition's "slot" field, and baking it
 * gives a renderer bound to that slot.
 */
package com.zaltenia.blacksmithcraft.client.render.armor;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.client.render.ShapeItemRenderer;
import com.zaltenia.blacksmithcraft.core.ModComponents;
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
 * An armour piece's inventory icon, tinted with its metal and gems. The
 * texture is painted for the slot; its shape comes from its transparency.
 */
public final class ArmorIconRenderer implements SpecialModelRenderer<ShapeItemRenderer.Data> {

    /**
     * The identifier of this special model type.
     */
    public static final Identifier ID = Blacksmithcraft.id("armor_icon");
    /**
     * Armour kind used when the stack has no armour kind component.
     */
    private static final String FALLBACK = "plate";

    // Depth of the icon on either side of the centre plane.
    private static final float FRONT = 0.53125f;
    /**
     * Together with FRONT it spans 0.46875 to 0.53125, a depth of 1/16 centred on 0.5.
     */
    private static final float BACK = 0.46875f;

    /**
     * Joined with the kind to pick the icon image, so one renderer serves a single equipment slot.
     */
    private final String slot;

    private ArmorIconRenderer(String slot) {
        this.slot = slot;
    }

    @Override
    public ShapeItemRenderer.@Nullable Data extractArgument(ItemStack stack) {
        Identifier id = stack.get(ModComponents.ARMOR_KIND);
        String kind = id == null ? FALLBACK : id.getPath();
        // The gem identifiers, in socket order; a stack with no sockets gives an empty list.
        List<Identifier> gems = stack.getOrDefault(ModComponents.SOCKETS, Socket.Sockets.EMPTY).gems().stream()
                .map(Socket::gem).toList();
        // A missing metal is passed as null, and ArmorTextures falls back to neutral grey tones
        // for it.
        Identifier texture = ArmorTextures.icon(kind, slot, stack.get(ModComponents.METAL), gems);
        // The item's own shape, read from the icon image's transparency.
        return new ShapeItemRenderer.Data(texture, 16, ArmorTextures.iconMask(kind, slot));
    }

    @Override
    public void submit(ShapeItemRenderer.@Nullable Data data, PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, boolean foil, int outline) {
        // With no data, nothing is drawn.
        if (data != null) {
            ShapeItemRenderer.draw(data, poseStack, collector, light, overlay);
        }
    }

    /**
     * Reports eight points: each corner of the unit square, once at BACK depth and once at FRONT
     * depth.
     */
    @Override
    public void getExtents(Consumer<Vector3fc> output) {
        // The corners of the icon, at its front and back depth.
        for (float x : new float[]{0f, 1f}) {
            for (float y : new float[]{0f, 1f}) {
                output.accept(new Vector3f(x, y, BACK));
                output.accept(new Vector3f(x, y, FRONT));
            }
        }
    }

    public record Unbaked(String slot) implements SpecialModelRenderer.Unbaked<ShapeItemRenderer.Data> {

        /**
         * A definition must have a string "slot" field.
         */
        public static final MapCodec<Unbaked> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                        Codec.STRING.fieldOf("slot").forGetter(Unbaked::slot))
                .apply(instance, Unbaked::new));

        @Override
        public SpecialModelRenderer<ShapeItemRenderer.Data> bake(SpecialModelRenderer.BakingContext context) {
            // The baking context is not used; only the slot is needed.
            return new ArmorIconRenderer(slot);
        }

        @Override
        public MapCodec<Unbaked> type() {
            return MAP_CODEC;
        }
    }
}
