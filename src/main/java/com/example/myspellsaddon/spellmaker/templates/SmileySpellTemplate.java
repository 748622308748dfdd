/*
 * Builds a smiley-face volley of projectiles. If the shared entity-or-spell override does not
 * handle the cast, it places eleven target points in a plane at a set distance along the caster's
 * look vector. That plane is spanned by right and up axes built from the same vector, and one
 * configured projectile is launched from the eye position toward each point. smileyPoints()
 * supplies the unscaled offsets, which cast() multiplies by scale.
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
 * Smiley — fires one {@link CraftedImpactProjectile} per point of a smiley-face layout. The
 * layout is placed in front of the caster at cast time, and each projectile is shot from the
 * caster's eyes towards its assigned point.
 */
public class SmileySpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "smiley"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Smiley"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("damage", 8.0F, "Damage Per Shot"),
                ParamDef.floatParam("radius", 1.5F, "Radius Per Shot"),
                ParamDef.floatParam("distance", 6.0F, "Shape Distance"),
                ParamDef.floatParam("scale", 2.0F, "Shape Scale"),
                ParamDef.floatParam("projectileSpeed", 1.0F, "Projectile Speed"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        // Shared override parameters are appended after the template's own, so they come last in
        // the list.
        p.addAll(SpellMakerUtil.entityAndSpellParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        float damage = values.getFloat("damage", 8.0F);
        float radius = values.getFloat("radius", 1.5F);
        String school = values.getString("school", "irons_spellbooks:fire");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:crit"));
        // damage, radius, school and particle are read before this check because the override
        // consumes them. When it handles the cast nothing below runs, so distance, scale and speed
        // only affect the smiley volley.
        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, damage, radius, school, particle)) {
            return;
        }

        float distance = values.getFloat("distance", 6.0F);
        float scale = values.getFloat("scale", 2.0F);
        float bulletSpeed = values.getFloat("projectileSpeed", 1.0F);

        Vec3 look = caster.m_20154_();
        Vec3 eye = caster.m_146892_();
        // center is eye plus look scaled by distance, and the face is laid out in the plane
        // through this point.
        Vec3 center = eye.m_82549_(look.m_82490_(distance));

        // right is perpendicular to the look direction in the horizontal plane, up is derived
        // from both.
        Vec3 right = new Vec3(-look.f_82481_, 0.0, look.f_82479_);
        // right is built only from look's horizontal components, so looking straight up or down
        // leaves it near zero. A fixed axis then replaces it so the normalization below has a
        // usable vector.
        if (right.m_82556_() < 1.0E-6) right = new Vec3(1.0, 0.0, 0.0);
        right = right.m_82541_();
        Vec3 up = right.m_82537_(look).m_82541_();

        for (double[] off : smileyPoints()) {
            // Each offset is scaled and then laid along right and up. For example, the left eye
            // (-0.35, 0.35) at scale 2.0 lands 0.7 along -right and 0.7 along up from center.
            Vec3 target = center.m_82549_(right.m_82490_(off[0] * scale)).m_82549_(up.m_82490_(off[1] * scale));
            // Normalized so the direction's length does not grow with the point's distance from
            // the eye.
            Vec3 dir = target.m_82546_(eye).m_82541_();

            CraftedImpactProjectile shot = new CraftedImpactProjectile(level, caster);
            shot.configure(values);
            shot.setModelId(values.getString("mainVisualModel", ""));
            shot.m_6034_(eye.f_82479_, eye.f_82480_, eye.f_82481_);
            shot.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, bulletSpeed, 0.0F);
            level.m_7967_(shot);
        }
    }

    /**
     * Smiley-face layout — two eyes and a 9-point smile, offsets relative to the shape's center
     * (x = horizontal, y = vertical, before scaling).
     */
    private static List<double[]> smileyPoints() {
        List<double[]> points = new ArrayList<>();
        // eyes
        points.add(new double[]{-0.35, 0.35});
        points.add(new double[]{0.35, 0.35});
        // smile - an arc below the eye line
        int smilePoints = 9;
        for (int i = 0; i < smilePoints; i++) {
            // Dividing by smilePoints - 1 makes t reach both ends, giving 0, 0.125, ..., 1 for
            // nine points.
            double t = (double) i / (smilePoints - 1); // 0..1
            double angleDeg = 200 + t * 140; // sweeps the lower arc from 200deg to 340deg
            double rad = Math.toRadians(angleDeg);
            double x = 0.5 * Math.cos(rad);
            // Worked values: i = 0 gives 200deg, about (-0.47, -0.22); i = 4 gives 270deg, (0,
            // -0.55), the lowest point; i = 8 mirrors i = 0 at about (0.47, -0.22). The -0.05
            // lowers the whole arc.
            double y = -0.05 + 0.5 * Math.sin(rad);
            points.add(new double[]{x, y});
        }
        return points;
    }
}
