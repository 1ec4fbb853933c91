package com.zaltenia.blacksmithcraft.client.render.armor;

import com.geckolib.renderer.GeoArmorRenderer;
import com.zaltenia.blacksmithcraft.combat.MetalArmorItem;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

/** The worn piece, tinted by its material and its gems. */
public final class MetalArmorRenderer extends GeoArmorRenderer<MetalArmorItem, HumanoidRenderState> {

    /** No tint: the metal and gems are already painted into the texture, and
     *  multiplying again would dim it. */
    private static final int UNTINTED = 0xFFFFFFFF;

    /**
     * One model serves every piece, choosing its model and texture from each render state.
     */
    public MetalArmorRenderer() {
        super(new MetalArmorGeoModel());
    }

    @Override
    public int getRenderColor(MetalArmorItem animatable, RenderData data, float partialTick) {
        return UNTINTED;
    }
}
