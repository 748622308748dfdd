/*
 * Defines a spell template that fires a ring of projectiles outlining a heart shape. `cast` first
 * lets the shared entity-or-spell override handle the cast. Otherwise it builds a right/up frame
 * across the caster's view and places `heartPoints` on it, a `distance` ahead. It then launches
 * one configured projectile from the eye toward each point.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedImpactProjectile;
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
 * Same cloned-projectile pattern as {@code GridSpellTemplate}, with custom
 * geometry instead of a plain n×n grid: projectiles are fired along the
 * classic heart curve (the parametric equation below), launched through a
 * plane perpendicular to the caster's look direction.
 */
public class HeartSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "heart"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Heart"; }

    @Override
    public List<ParamDef> params() {
        // The listed defaults match the fallbacks passed to the getters in `cast`, so an unset
        // value behaves the same in the menu and at cast time.
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.particleParam("particle", "minecraft:heart", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("damage", 8f, "Damage Per Shot"),
                ParamDef.floatParam("radius", 1.5f, "Radius Per Shot"),
                ParamDef.intParam("pointCount", 16, "Point Count"),
                ParamDef.floatParam("distance", 6f, "Shape Distance"),
                ParamDef.floatParam("scale", 2f, "Shape Scale"),
                ParamDef.floatParam("projectileSpeed", 1.0f, "Projectile Speed"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        // The shared entity and spell parameters are appended after the template's own, so they
        // appear last in the list.
        params.addAll(SpellMakerUtil.entityAndSpellParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        float damage = values.getFloat("damage", 8f);
        float radius = values.getFloat("radius", 1.5f);
        String school = values.getString("school", "irons_spellbooks:fire");
        net.minecraft.core.particles.ParticleOptions particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:heart"));

        // When the override reports that it handled the cast, the method returns before any heart
        // projectiles are created.
        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, damage, radius, school, particle)) return;

        // The point count is clamped to the range 3–60, so 100 becomes 60 and 0 becomes 3.
        int pointCount = Math.max(3, Math.min(60, values.getInt("pointCount", 16)));
        float distance = values.getFloat("distance", 6f);
        float scale = values.getFloat("scale", 2f);
        float speed = values.getFloat("projectileSpeed", 1.0f);

        Vec3 look = caster.m_20154_();
        Vec3 eyePos = caster.m_146892_();
        Vec3 center = eyePos.m_82549_(look.m_82490_(distance));

        // `right` is built only from the look vector's horizontal components with a zero vertical
        // part, so the heart's sideways axis stays level.
        Vec3 right = new Vec3(-look.f_82481_, 0, look.f_82479_);
        // If the caster looks nearly straight up or down, the horizontal part is almost zero
        // length and cannot be normalized, so a fixed axis is used instead.
        if (right.m_82556_() < 1.0e-6) right = new Vec3(1, 0, 0);
        right = right.m_82541_();
        Vec3 up = right.m_82537_(look).m_82541_();

        // Every shot starts at the eye, and its direction points at its own heart point. The
        // projectiles therefore fan out and trace the shape at `distance`.
        for (double[] point : heartPoints(pointCount)) {
            Vec3 targetPos = center
                    .m_82549_(right.m_82490_(point[0] * scale))
                    .m_82549_(up.m_82490_(point[1] * scale));
            Vec3 direction = targetPos.m_82546_(eyePos).m_82541_();

            CraftedImpactProjectile shot = new CraftedImpactProjectile(level, caster);
            shot.configure(values);
            // An unset `mainVisualModel` is passed as an empty string.
            shot.setModelId(values.getString("mainVisualModel", ""));
            shot.m_6034_(eyePos.f_82479_, eyePos.f_82480_, eyePos.f_82481_);
            shot.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, speed, 0);
            level.m_7967_(shot);
        }
    }

    /** [x, y] coordinates on the standard classic-heart parametric curve. */
    private static List<double[]> heartPoints(int count) {
        // For t in [0, 2π) the curve's x, divided by 16, stays within [-1, 1]. At t = 0 the point
        // is (0, 5/16), the top notch. At t = π it is (0, -17/16), the bottom tip. With scale 2
        // the tip sits about 2.1 units below the center.
        List<double[]> points = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            double t = 2 * Math.PI * i / count;
            double hx = 16 * Math.pow(Math.sin(t), 3);
            double hy = 13 * Math.cos(t) - 5 * Math.cos(2 * t) - 2 * Math.cos(3 * t) - Math.cos(4 * t);
            points.add(new double[]{hx / 16, hy / 16});
        }
        return points;
    }
}
