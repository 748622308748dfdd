// Stand-in of the host (MobEffectInstance): only the members the mod calls, written from those calls.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

/** One effect on one entity: remaining duration (ticks) and amplifier (0 = level I). */
public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffect m_19544_() {
        return effect;
    }

    public int m_19557_() {
        return duration;
    }

    public int m_19564_() {
        return amplifier;
    }

    /**
     * update: merges a newer instance of the same effect. A higher amplifier takes over with its
     * duration; the same amplifier only lengthens. Returns whether anything changed.
     */
    public boolean m_19558_(MobEffectInstance other) {
        if (other.amplifier > this.amplifier) {
            this.amplifier = other.amplifier;
            this.duration = other.duration;
            return true;
        }
        if (other.amplifier == this.amplifier && other.duration > this.duration) {
            this.duration = other.duration;
            return true;
        }
        return false;
    }

    /** tick: runs the effect's action when due and counts down; false once it has run out. */
    public boolean m_19552_(LivingEntity entity) {
        if (duration > 0) {
            if (effect.m_6584_(duration, amplifier)) {
                effect.m_6742_(entity, amplifier);
            }
            --duration;
        }
        return duration > 0;
    }

    @Override
    public String toString() {
        return effect + (amplifier > 0 ? " x" + (amplifier + 1) : "") + " (" + duration + " ticks)";
    }
}
