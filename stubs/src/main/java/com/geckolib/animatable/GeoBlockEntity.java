/** Stand-in for GeckoLib's GeoBlockEntity: only what Blacksmithcraft calls. */
package com.geckolib.animatable;

public interface GeoBlockEntity extends GeoAnimatable {
    /** Fires a triggerable animation on the named controller; the stand-in records it in the cache. */
    default void triggerAnim(String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(0).tryTriggerAnimation(controllerName, animName);
    }
}
