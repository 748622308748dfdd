/*
 * Fires a fan of wave-moving projectiles, spread evenly around the caster's look direction.
 * params() adds wave and damage-over-time settings to the shared entity and spell params. cast()
 * resolves damage, radius, school and particle first, because an entity or spell override may take
 * over the cast using them. Otherwise each projectile gets its own direction in the fan, receives
 * the full value set, is positioned just ahead of the caster and is added to the level.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedWaveBounceProjectile;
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

public class WaveBounceSpellTemplate implements SpellMakerTemplate {

    @Override
    public String id() {
        return "wave_bounce";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.UNIQUE;
    }

    @Override
    public String displayName() {
        return "Wave Bounce";
    }

    @Override
    public List<ParamDef> params() {
        // The list is mutable so that the shared entity and spell params can be appended after the
        // template's own.
        List<ParamDef> params = new ArrayList<>(List.of(
            ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
        ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
        ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
        ParamDef.floatParam("damage", 10.0f, "Damage"),
        ParamDef.floatParam("radius", 2.0f, "Explosion Radius"),
        ParamDef.intParam("projectileCount", 5, "Projectile Count"),
        ParamDef.floatParam("spreadAngle", 30.0f, "Spread Angle (degrees)"),
        ParamDef.floatParam("projectileSpeed", 0.5f, "Projectile Speed (slow)"),
        // Wave motion specific
        ParamDef.floatParam("amplitude", 0.4f, "Wave Amplitude"),
        ParamDef.floatParam("frequency", 0.3f, "Wave Frequency"),
        // Optional damage over time
        ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
        ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
        ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        params.addAll(SpellMakerUtil.entityAndSpellParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        float damage = values.getFloat("damage", 10.0f);
        float radius = values.getFloat("radius", 2.0f);
        String school = values.getString("school", "irons_spellbooks:fire");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:crit"));
        // Within this method, radius is only passed to the override. When the override returns
        // true, no projectiles are spawned.
        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, damage, radius, school, particle)) {
            return;
        }

        int projectileCount = Mth.m_14045_(values.getInt("projectileCount", 5), 1, 40);
        float spreadAngle = values.getFloat("spreadAngle", 30.0f);
        float speed = values.getFloat("projectileSpeed", 0.5f);

        Vec3 look = caster.m_20154_();
        // Projectiles start half a block along the look vector, so they begin in front of the
        // caster.
        Vec3 startPos = caster.m_146892_().m_82549_(look.m_82490_(0.5));
        // Built as (-z, 0, x) of the look vector, this is horizontal and perpendicular to it.
        // Together with look, it defines the plane the fan spreads in.
        Vec3 right = new Vec3(-look.f_82481_, 0.0, look.f_82479_).m_82541_();

        // Fan the projectiles evenly across the spread angle
        for (int i = 0; i < projectileCount; i++) {
            // t runs from 0 to 1 across the projectiles. With 5 projectiles and a 30° spread, t is
            // 0, 0.25, 0.5, 0.75 and 1, giving offsets of -15°, -7.5°, 0°, 7.5° and 15°. A single
            // projectile uses t = 0.5 and flies straight ahead.
            double t = projectileCount == 1 ? 0.5 : (double) i / (projectileCount - 1);
            double offsetDeg = (t - 0.5) * spreadAngle;
            double rad = Math.toRadians(offsetDeg);
            // Mixing look × cos and right × sin turns the look vector by offsetDeg toward right.
            // Normalising keeps every direction at unit length, so speed alone sets how fast each
            // projectile launches.
            Vec3 direction = look.m_82490_(Math.cos(rad)).m_82549_(right.m_82490_(Math.sin(rad))).m_82541_();
            CraftedWaveBounceProjectile proj =
                    new CraftedWaveBounceProjectile(level, caster);
            // Every projectile gets the same value set, so all projectiles in the fan share one
            // configuration.
            proj.configure(values);
            proj.setModelId(values.getString("mainVisualModel", ""));
            proj.m_6034_(startPos.f_82479_, startPos.f_82480_, startPos.f_82481_);
            // speed scales the launch, and the final 0f argument adds no random spread, so the fan
            // angles are kept exactly.
            proj.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, speed, 0f);
            level.m_7967_(proj);
        }
    }
}
