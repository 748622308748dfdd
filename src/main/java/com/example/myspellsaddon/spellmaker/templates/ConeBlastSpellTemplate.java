/*
 * Casts a forward cone blast: it reads the parameters, draws five particle rays across the cone,
 * then damages each living entity inside both the range and the half-angle. params() lists the
 * template's own settings followed by the shared spell-only ones, and cast() reads them back by
 * the same keys with matching defaults. A bound-spell override, when it succeeds, replaces the
 * whole effect.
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Directional AoE in a forward cone - particles sweep the cone arc, then damage applies to all living targets inside it. */
public class ConeBlastSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "cone_blast"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Cone Blast"; }

    @Override
    public List<ParamDef> params() {
        // The list is wrapped in an ArrayList because List.of is immutable and the shared
        // parameters are appended next.
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:flame", "Cone Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("range", 8f, "Cone Range"),
                ParamDef.floatParam("coneAngleDegrees", 45f, "Cone Half-Angle (degrees off center)"),
                ParamDef.floatParam("damage", 10f, "Damage"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // When the override reports true, nothing below runs: no particles and no damage.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        float range = values.getFloat("range", 8f);
        float coneAngleDegrees = values.getFloat("coneAngleDegrees", 45f);
        float damage = values.getFloat("damage", 10f);
        String school = values.getString("school", "irons_spellbooks:fire");
        boolean damageOverTime = values.getBoolean("damageOverTime", false);
        int dotDurationTicks = values.getInt("dotDurationTicks", 60);
        int dotTickInterval = values.getInt("dotTickInterval", 10);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:flame"));

        // origin is where the rays start and distances are measured from; forward is the cone's
        // axis.
        Vec3 origin = caster.m_146892_();
        Vec3 forward = caster.m_20154_();

        // Visualize the cone edges plus a few filler rays
        if (particle != null) {
            // i runs from -2 to 2, giving five rays: the center, both edges and two midway rays.
            // With 45 degrees the offsets are -45, -22.5, 0, 22.5 and 45.
            for (int i = -2; i <= 2; i++) {
                double angleRad = Math.toRadians(coneAngleDegrees * (i / 2.0));
                Vec3 dir = rotateAroundY(forward, angleRad);
                SpellMakerUtil.spawnParticleLine(level, particle, origin, origin.m_82549_(dir.m_82490_(range)), 8);
            }
        }

        // Cone check: inside range AND within half-angle from forward
        AABB bounds = new AABB(origin.f_82479_ - range, origin.f_82480_ - range, origin.f_82481_ - range,
                origin.f_82479_ + range, origin.f_82480_ + range, origin.f_82481_ + range);
        // The query box is a cube of side 2 × range. Entities in its corners can still lie farther
        // than range, so the distance test below removes them.
        for (LivingEntity target : level.m_6443_(LivingEntity.class, bounds, e -> e != caster && e.m_6084_())) {
            Vec3 toTarget = target.m_20191_().m_82399_().m_82546_(origin);
            double dist = toTarget.m_82553_();
            // A target almost at the origin is skipped because normalizing a near-zero vector
            // would give an undefined angle.
            if (dist > range || dist < 0.0001) continue;
            // The angle is taken in full 3D, while the rays only fan sideways around Y. A target
            // above or below the axis therefore counts against the same half-angle.
            double angleBetween = Math.toDegrees(Math.acos(forward.m_82541_().m_82526_(toTarget.m_82541_())));
            // The test is inclusive, so a target exactly on the edge is hit.
            if (angleBetween <= coneAngleDegrees) {
                SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school,
                        damageOverTime, dotDurationTicks, dotTickInterval);
            }
        }
    }

    /** Rotate vec around world Y axis - cheap 2D rotation on the XZ plane with Y fixed. */
    private Vec3 rotateAroundY(Vec3 v, double angleRad) {
        // This keeps the vector's horizontal length and its Y. For example, (0, 0, 1) rotated by
        // 90 degrees gives (1, 0, 0).
        double cos = Math.cos(angleRad);
        double sin = Math.sin(angleRad);
        return new Vec3(v.f_82479_ * cos + v.f_82481_ * sin, v.f_82480_, -v.f_82479_ * sin + v.f_82481_ * cos);
    }
}
