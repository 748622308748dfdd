/*
 * Registers the "tidal_wave" spell in the UNIQUE category and, when cast, spawns a level fan of
 * CraftedTidalWaveProjectile entities. params() declares the editable settings with their
 * defaults, and cast() reads some of the same keys back from ParamValues with matching fallbacks.
 * If SpellMakerUtil's entity-or-spell override does not take the cast, cast() clamps the count and
 * spreads directions evenly across spreadAngle. It then launches one configured projectile per
 * direction from a shared origin.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedTidalWaveProjectile;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Tidal Wave: launches a fan of projectiles spread evenly across
 * {@code spreadAngle} degrees in the horizontal plane.
 *
 * {@code projectileCount} (clamped to 1..40) sets how many projectiles make up
 * the front line.
 */
public class TidalWaveSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "tidal_wave"; }

    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }

    @Override public String displayName() { return "Tidal Wave"; }

    @Override
    public List<ParamDef> params() {
        // The list is copied into an ArrayList because List.of is immutable and the shared entity
        // and spell parameters are appended afterwards.
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:water", "School"),
                ParamDef.floatParam("damage", 10f, "Damage"),
                ParamDef.floatParam("radius", 2f, "Explosion Radius"),
                ParamDef.intParam("projectileCount", 5, "Projectile Count"),
                ParamDef.floatParam("spreadAngle", 30f, "Spread Angle (degrees)"),
                ParamDef.floatParam("projectileSpeed", 0.5f, "Projectile Speed (slow)"),
                ParamDef.floatParam("amplitude", 0.4f, "Wave Amplitude"),
                ParamDef.floatParam("frequency", 0.3f, "Wave Frequency"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        // Entity & Spell params
        p.addAll(SpellMakerUtil.entityAndSpellParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // damage, radius, school and particle are read only to pass to the override check below;
        // the projectiles themselves receive the whole ParamValues through configure, including
        // amplitude and frequency, which cast never reads.
        float damage = values.getFloat("damage", 10f);
        float radius = values.getFloat("radius", 2f);
        String school = values.getString("school", "irons_spellbooks:water");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:crit"));

        // Entity & Spell overrides — bypass normal projectile spawn
        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, damage, radius, school, particle)) return;

        // The clamp to 1..40 means a zero or negative count still fires one projectile, and large
        // counts stop at 40.
        int count = Mth.m_14045_(values.getInt("projectileCount", 5), 1, 40);
        float spread = values.getFloat("spreadAngle", 30f);
        float speed = values.getFloat("projectileSpeed", 0.5f);

        Vec3 look = caster.m_20154_();
        Vec3 origin = caster.m_146892_().m_82549_(look.m_82490_(0.5));

        // Right vector in the horizontal plane (perpendicular to look).
        Vec3 right = new Vec3(-look.f_82481_, 0, look.f_82479_).m_82541_();

        for (int i = 0; i < count; i++) {
            // t runs from 0 to 1 across the fan. With count 5 and spread 30, t is 0, 0.25, 0.5,
            // 0.75, 1 and offsetDeg is -15, -7.5, 0, 7.5, 15. A single projectile takes t 0.5 so
            // it flies straight ahead, which also avoids dividing by count - 1 = 0.
            double t = count == 1 ? 0.5 : (double) i / (count - 1);
            double offsetDeg = (t - 0.5) * spread;
            double rad = Math.toRadians(offsetDeg);

            // Rotate the look vector around the horizontal plane.
            Vec3 dir = look.m_82490_(Math.cos(rad))
                    .m_82549_(right.m_82490_(Math.sin(rad)))
                    .m_82541_();

            // Each projectile gets all of values, then is placed at the same origin and launched
            // along its own dir at speed with zero inaccuracy before being added to the level.
            CraftedTidalWaveProjectile proj = new CraftedTidalWaveProjectile(level, caster);
            proj.configure(values);
            proj.setModelId(values.getString("mainVisualModel", ""));
            proj.m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
            proj.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, speed, 0f);
            level.m_7967_(proj);
        }
    }
}
