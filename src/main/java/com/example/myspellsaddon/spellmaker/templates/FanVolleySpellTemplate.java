/*
 * Fan Volley spell template: it declares the parameters for a fan of straight damaging beams, and
 * its cast fires the whole fan in one pass. Each beam's direction is the caster's forward vector
 * turned about the world Y axis by an evenly spaced angle. Living entities gathered along each
 * beam's line are damaged, and the beam is then drawn as a particle line. When
 * tryBoundSpellOverride returns true, cast returns before any beam is fired.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Fires N straight beams fanned outward across a configurable cone angle, all launched simultaneously.
 * Each beam damages every living entity along its line (directly or as a DoT, depending on config).
 * The entire fan fires at once — this is a single discrete hit event, not a sustained channel.
 */
public class FanVolleySpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "fan_volley"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Fan Volley"; }

    @Override
    public List<ParamDef> params() {
        // The list is copied into an ArrayList because List.of is unmodifiable, and the addAll
        // below would otherwise throw; template-specific parameters stay ahead of the shared
        // spell-only ones.
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:end_rod", "Beam Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("range",              15.0f,  "Beam Range"),
                ParamDef.intParam("beamCount",             7,     "Number of Beams in the Fan"),
                ParamDef.floatParam("coneAngleDegrees",   50.0f,  "Total Fan Spread (degrees)"),
                ParamDef.floatParam("damagePerBeam",       5.0f,  "Damage Per Beam"),
                ParamDef.boolParam("damageOverTime",       false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks",      60,    "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval",       10,    "DoT Tick Interval (ticks)")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) { return; }
        float range = values.getFloat("range", 15.0f);
        // Clamping to at least 1 means zero or negative input still fires one beam, and it keeps
        // beamCount - 1 from ever being negative in the spacing below.
        int   beamCount = Math.max(1, values.getInt("beamCount", 7));
        float coneAngleDegrees = values.getFloat("coneAngleDegrees", 50.0f);
        float damagePerBeam = values.getFloat("damagePerBeam", 5.0f);
        String school = values.getString("school", "irons_spellbooks:evocation");
        boolean damageOverTime = values.getBoolean("damageOverTime", false);
        int     dotDurationTicks = values.getInt("dotDurationTicks", 60);
        int     dotTickInterval = values.getInt("dotTickInterval", 10);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:end_rod"));

        Vec3 origin = caster.m_146892_();
        Vec3 forward = caster.m_20154_();

        for (int i = 0; i < beamCount; i++) {
            // Spread beams evenly from -half-cone to +half-cone around the forward direction.
            double t = beamCount == 1 ? 0.5 : (double) i / (beamCount - 1);
            // With 7 beams and a 50 degree cone, t steps by 1/6 and the angles run -25, about
            // -16.7, -8.3, 0, 8.3, 16.7, 25; a single beam gets t = 0.5 and so angle 0, straight
            // ahead.
            double angleDeg = -coneAngleDegrees * 0.5 + coneAngleDegrees * t;
            // Only the horizontal components are rotated, so the y component of forward is kept
            // and every beam shares the caster's vertical aim while the fan spreads sideways.
            Vec3 dir = rotateAroundY(forward, Math.toRadians(angleDeg));
            Vec3 beamEnd = origin.m_82549_(dir.m_82490_(range));

            // Near the origin the beams overlap, and an entity gathered by several beams receives
            // one applyDamage call per beam that gathers it.
            List<LivingEntity> struck = SpellMakerUtil.gatherAlongLine(level, origin, beamEnd, caster);
            for (LivingEntity target : struck) {
                SpellMakerUtil.applyDamage(level, caster, caster, target, damagePerBeam, school,
                        damageOverTime, dotDurationTicks, dotTickInterval);
            }
            // A particle that fails to resolve only suppresses the visuals; damage for this beam
            // has already been applied.
            if (particle != null) {
                SpellMakerUtil.spawnParticleLine(level, particle, origin, beamEnd, 10);
            }
        }
    }

    /** Rotates a direction vector around the world Y axis by the given angle. */
    private Vec3 rotateAroundY(Vec3 v, double angleRad) {
        // This is a standard Y-axis rotation that preserves vector length: forward (0, 0, 1)
        // turned by 90 degrees gives x = 0*0 + 1*1 = 1 and z = -0*1 + 1*0 = 0, so the result is
        // (1, 0, 0).
        double cos = Math.cos(angleRad);
        double sin = Math.sin(angleRad);
        return new Vec3(
                v.f_82479_ * cos + v.f_82481_ * sin,
                v.f_82480_,
                -v.f_82479_ * sin + v.f_82481_ * cos
        );
    }
}
