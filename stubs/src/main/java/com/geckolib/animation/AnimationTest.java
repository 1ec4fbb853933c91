/** Stand-in for GeckoLib's per-frame animation test given to a controller's state handler. */
package com.geckolib.animation;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.object.PlayState;

public final class AnimationTest<T extends GeoAnimatable> {
    private final T animatable;
    private final AnimationController<T> controller;

    public AnimationTest(T animatable, AnimationController<T> controller) {
        this.animatable = animatable;
        this.controller = controller;
    }

    public T animatable() {
        return animatable;
    }

    public void setControllerSpeed(float speed) {
        controller.setAnimationSpeed(speed);
    }

    /**
     * This stub's controller ignores the animation, while GeckoLib's controller starts playing it.
     */
    public PlayState setAndContinue(RawAnimation animation) {
        controller.setAnimation(animation);
        return PlayState.CONTINUE;
    }
}
