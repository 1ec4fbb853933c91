/** Stand-in for GeckoLib's AnimatableManager: keeps the controllers the animatable registers. */
package com.geckolib.animatable.manager;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.AnimationController;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<T>> controllers = new LinkedHashMap<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public AnimatableManager(GeoAnimatable animatable) {
        ControllerRegistrar registrar = new ControllerRegistrar();
        animatable.registerControllers(registrar);
        for (AnimationController<?> controller : registrar.added.values()) {
            controllers.put(controller.getName(), (AnimationController) controller);
        }
    }

    public Map<String, AnimationController<T>> getAnimationControllers() {
        return Collections.unmodifiableMap(controllers);
    }

    /** Triggers the named animation on the named controller (or on every controller when null). */
    public void tryTriggerAnimation(String controllerName, String animName) {
        for (AnimationController<T> controller : controllers.values()) {
            if (controllerName == null || controller.getName().equals(controllerName)) {
                controller.tryTriggerAnimation(animName);
            }
        }
    }

    /** Collects the controllers given in registerControllers. */
    public static final class ControllerRegistrar {
        private final Map<String, AnimationController<?>> added = new LinkedHashMap<>();

        public ControllerRegistrar add(AnimationController<?>... controllers) {
            for (AnimationController<?> controller : controllers) {
                added.put(controller.getName(), controller);
            }
            return this;
        }

        public Map<String, AnimationController<?>> controllers() {
            return Collections.unmodifiableMap(added);
        }
    }
}
