/** Stand-in for Minecraft's MobEffectInstance: only what Blacksmithcraft calls. */
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;

    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible,
                             boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = Math.max(0, Math.min(255, amplifier));
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean showIcon() {
        return showIcon;
    }

    public boolean isInfiniteDuration() {
        return duration == INFINITE_DURATION;
    }

    public boolean is(Holder<MobEffect> other) {
        return effect == other || effect.value() == other.value();
    }

    /** Merges a newly added instance into this one: a higher amplifier or a longer duration wins. */
    public boolean update(MobEffectInstance other) {
        boolean changed = false;
        // Minecraft keeps the replaced instance as a hidden effect that resumes once this stronger
        // one ends, when it would outlast it; this stub drops it.
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && longerThan(other.duration, duration)) {
            duration = other.duration;
            changed = true;
        }
        if (other.ambient != ambient) {
            ambient = other.ambient;
            changed = true;
        }
        if (other.visible != visible) {
            visible = other.visible;
            changed = true;
        }
        if (other.showIcon != showIcon) {
            showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    private static boolean longerThan(int a, int b) {
        if (a == INFINITE_DURATION) {
            return b != INFINITE_DURATION;
        }
        return b != INFINITE_DURATION && a > b;
    }

    /** One tick: applies the effect when it asks to, then counts down. False once the effect is over. */
    public boolean tickServer(ServerLevel level, LivingEntity entity) {
        if (!hasRemainingDuration()) {
            return false;
        }
        MobEffect value = effect.value();
        if (value.shouldApplyEffectTickThisTick(isInfiniteDuration() ? 1 : duration, amplifier)
                && !value.applyEffectTick(level, entity, amplifier)) {
            return false;
        }
        if (!isInfiniteDuration()) {
            duration--;
        }
        return hasRemainingDuration();
    }

    public boolean hasRemainingDuration() {
        return isInfiniteDuration() || duration > 0;
    }

    public String getDescriptionId() {
        return effect.unwrapKey().map(k -> "effect." + k.identifier().getNamespace() + "." + k.identifier().getPath())
                .orElse("effect.unknown");
    }

    @Override
    public int compareTo(MobEffectInstance other) {
        // Longest duration sorts first and nothing else counts; Minecraft's order also weighs
        // ambience, infinite duration and colour.
        return Integer.compare(other.duration, duration);
    }

    @Override
    public String toString() {
        return getDescriptionId() + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
