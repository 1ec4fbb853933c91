/** Stand-in for GeckoLib's GeoArmorRenderer: asks its model for data and resources and finds its files; draws nothing. */
package com.geckolib.renderer;

import com.geckolib.animatable.GeoItem;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GeoArmorRenderer<T extends Item & GeoItem, R extends HumanoidRenderState> {
    private final GeoModel<T> model;

    public GeoArmorRenderer(GeoModel<T> model) {
        this.model = model;
    }

    public GeoModel<T> getGeoModel() {
        return model;
    }

    public int getRenderColor(T animatable, RenderData data, float partialTick) {
        return 0xFFFFFFFF;
    }

    /** Fills a render state for one worn piece as a frame would, through the model's data hook, and finds its files. */
    public GeoRenderState extractRenderState(T animatable, RenderData data) {
        GeoRenderState state = new GeoRenderState.Impl();
        model.addAdditionalStateData(animatable, data, state);
        model.getBakedAnimations(model.getAnimationResource(animatable));
        model.getBakedModel(model.getModelResource(state));
        return state;
    }

    public Identifier getTextureLocation(GeoRenderState state) {
        return model.getTextureResource(state);
    }

    /** The worn stack and slot a piece is rendered for. */
    public record RenderData(ItemStack itemStack, EquipmentSlot slot) {
    }
}
