package com.zaltenia.blacksmithcraft.steam;

import com.geckolib.animatable.GeoBlockEntity;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;

/**
 * Shared GeckoLib animation names and controller factories for machines.
 */
public final class MachineAnimation {
    /** Name of the controller shared by machine models. */
    public static final String CONTROLLER = "work";
    /** Looping work clip. */
    public static final RawAnimation WORK = RawAnimation.begin().thenLoop("work");
    /**
     * Looping spin clip.
     */
    public static final RawAnimation SPIN = RawAnimation.begin().thenLoop("spin");
    /** Trigger name for a single pump stroke. */
    public static final String PUMP = "pump";

    /**
     * Ticks used to blend into a new clip.
     */
    private static final int TRANSITION_TICKS = 4;

    private MachineAnimation() {
    }

    /**
     * Loops the animation at the machine's animation speed. At zero speed the
     * animation pauses in place if holdWhenIdle is set, otherwise it stops.
     */
    public static <T extends Animated> AnimationController<T> looping(RawAnimation animation, boolean holdWhenIdle) {
        return new AnimationController<>(CONTROLLER, TRANSITION_TICKS, test -> {
            float speed = test.animatable().animationSpeed();
            // Negative speed is treated the same as zero.
            if (speed <= 0) {
                return holdWhenIdle ? PlayState.PAUSE : PlayState.STOP;
            }
            // This scales playback by the machine's speed; 0.5 plays the loop at half rate.
            test.setControllerSpeed(speed);
            return test.setAndContinue(animation);
        });
    }

    /** Trigger-driven counterpart of {@link #looping}: idle until something fires {@link #PUMP}. */
    public static <T extends GeoBlockEntity> AnimationController<T> pumping() {
        // The predicate always stops, so only a fired PUMP plays, once per trigger.
        return new AnimationController<T>(CONTROLLER, test -> PlayState.STOP)
                .triggerableAnim(PUMP, RawAnimation.begin().thenPlay(PUMP));
    }

    /**
     * Current animation speed multiplier; zero or less means idle.
     */
    public interface Animated extends GeoBlockEntity {
        float animationSpeed();
    }
}
