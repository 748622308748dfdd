/*
 * Draws a square pyramid of particle lines at the spot where the spell was cast, keeps a mob
 * effect on the caster while they stand under it, and repels other entities on a fixed pulse. cast
 * works out the four base corners once and starts pulse. Each pulse redraws the pyramid, may apply
 * the effect, calls GeodesicWardSpellTemplate.repel and then reschedules itself through
 * DelayedTaskScheduler with its age advanced by the pulse interval. The chain stops when the
 * caster fails the m_6084_ check or the age reaches the duration. Base and corners stay fixed for
 * the whole chain, while the other parameters are re-read from the same ParamValues on every
 * pulse.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.ParticleGeometryUtil;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Pyramid Ward: a square pyramid planted where the caster stands. While the caster stays
 * under it they keep the ward's effect; each pulse, anything else inside is thrown back
 * out and takes damage.
 */
public class PyramidWardSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "pyramid_ward"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Pyramid Ward"; }

    @Override
    public List<ParamDef> params() {
        // Template-specific parameters come first, and the shared spell-only parameters are
        // appended after them.
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:glow", "Ward Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:holy", "School"),
                ParamDef.floatParam("halfWidth", 4f, "Base Half-Width"),
                ParamDef.floatParam("height", 5f, "Apex Height"),
                ParamDef.intParam("durationTicks", 200, "Ward Duration (ticks)"),
                ParamDef.intParam("pulseIntervalTicks", 10, "Pulse Interval (ticks)"),
                ParamDef.mobEffectParam("effect", "minecraft:regeneration", "Effect on Caster Inside"),
                ParamDef.intParam("effectAmplifier", 0, "Effect Amplifier"),
                ParamDef.floatParam("repelStrength", 0.8f, "Repel Strength"),
                ParamDef.floatParam("contactDamage", 3f, "Damage to Repelled Entities")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // When the bound-spell override reports true, nothing is drawn and no pulse chain starts.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        Vec3 base = caster.m_20182_();
        // halfWidth is floored at 1, and pulse applies the same floor, so the corners and the
        // effect radius are always built from the same value.
        float halfWidth = Math.max(1f, values.getFloat("halfWidth", 4f));
        double yaw = Math.toRadians(-caster.m_146908_());
        Vec3[] corners = new Vec3[4];
        for (int i = 0; i < 4; i++) {
            // Corners sit on a circle of radius halfWidth·√2 at 90° steps, offset 45° from the yaw
            // angle, so every base edge lies exactly halfWidth from the centre: with halfWidth 4
            // the corners are about 5.66 away and the square is 8 wide.
            corners[i] = SpinningRingCageSpellTemplate.ringPoint(base, FractureCubeSpellTemplate.UP, halfWidth * Math.sqrt(2), yaw + Math.PI / 4 + i * Math.PI / 2);
        }
        // The duration is floored at 1, so the first pulse runs whenever the caster passes the
        // live check.
        pulse(level, caster, values, base, corners, Math.max(1, values.getInt("durationTicks", 200)), 0);
    }

    private void pulse(ServerLevel level, LivingEntity caster, ParamValues values, Vec3 base, Vec3[] corners, int durationTicks, int age) {
        // Ages go 0, interval, 2·interval and so on; with duration 200 and interval 10, pulses run
        // at ages 0 through 190, twenty in all.
        if (!caster.m_6084_() || age >= durationTicks) return;

        float halfWidth = Math.max(1f, values.getFloat("halfWidth", 4f));
        float height = values.getFloat("height", 5f);
        int interval = Math.max(1, values.getInt("pulseIntervalTicks", 10));
        Vec3 apex = base.m_82520_(0, height, 0);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:glow"));
        for (int i = 0; i < 4; i++) {
            // Particle counts scale with size: halfWidth 4 gives 16 per base edge and height 5
            // gives 10 per slanted edge. The (i + 1) % 4 index joins the last corner back to the
            // first to close the base.
            ParticleGeometryUtil.drawLine(level, particle, corners[i], corners[(i + 1) % 4], (int) (halfWidth * 4));
            ParticleGeometryUtil.drawLine(level, particle, corners[i], apex, (int) (height * 2));
        }

        // the caster keeps the effect only while under the pyramid; it lapses soon after leaving
        Vec3 offset = caster.m_20182_().m_82546_(base);
        MobEffect effect = SpellMakerUtil.resolveMobEffect(values.getResourceLocation("effect", "minecraft:regeneration"));
        // The effect zone is a cylinder of radius halfWidth, the circle inscribed in the base
        // square rather than the one through its corners, reaching from 1 below base up to height
        // above it.
        double flatDistSq = offset.f_82479_ * offset.f_82479_ + offset.f_82481_ * offset.f_82481_;
        if (effect != null && flatDistSq <= halfWidth * halfWidth && offset.f_82480_ >= -1 && offset.f_82480_ <= height) {
            // The effect lasts interval + 20 ticks, which is longer than the gap to the next
            // pulse, so it stays unbroken while the caster remains inside and ends about 20 ticks
            // after the last pulse that found them there. The amplifier is floored at 0.
            caster.m_7292_(new MobEffectInstance(effect, interval + 20, Math.max(0, values.getInt("effectAmplifier", 0)), false, true));
        }

        // Repel is centred a third of the way up the pyramid, uses halfWidth as its radius and
        // takes the strength and damage values unclamped.
        GeodesicWardSpellTemplate.repel(level, caster, base.m_82520_(0, height / 3, 0), halfWidth,
                values.getFloat("repelStrength", 0.8f), values.getFloat("contactDamage", 3f),
                values.getString("school", "irons_spellbooks:holy"));

        // The lambda captures the same base and corners, so later pulses keep the original
        // footprint even after the caster walks away.
        DelayedTaskScheduler.schedule(() -> pulse(level, caster, values, base, corners, durationTicks, age + interval), interval);
    }
}
