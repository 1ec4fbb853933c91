/**
 * Stand-in for GeckoLib's GeoModel: the resource hooks a renderer asks, and the model and animation files looked up
 * where GeckoLib 5 reads them; no geometry is baked.
 */
package com.geckolib.model;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

public abstract class GeoModel<T extends GeoAnimatable> {
    public abstract Identifier getModelResource(GeoRenderState renderState);

    public abstract Identifier getTextureResource(GeoRenderState renderState);

    public abstract Identifier getAnimationResource(T animatable);

    public void addAdditionalStateData(T animatable, Object relatedObject, GeoRenderState renderState) {
    }

    /** The model file assets/<ns>/geckolib/models/<path>.geo.json; GeckoLib throws when it is missing. */
    public Resource getBakedModel(Identifier location) {
        return find(location, "models", ".geo.json", "model");
    }

    /** The animation file assets/<ns>/geckolib/animations/<path>.animation.json; GeckoLib throws when it is missing. */
    public Resource getBakedAnimations(Identifier location) {
        return find(location, "animations", ".animation.json", "animation");
    }

    private static Resource find(Identifier location, String folder, String suffix, String what) {
        return Minecraft.getInstance().getResourceManager()
                .getResource(location.withPath("geckolib/" + folder + "/" + location.getPath() + suffix))
                .orElseThrow(() -> new IllegalStateException("Unable to find " + what + " file: " + location));
    }
}
