/*
 * Casts a box-shaped slash around the caster unless a bound spell takes over. It builds eight
 * corner points from the caster's look direction and two directions derived from it, then walks
 * the box's twelve edges. Each edge goes through drawDamageLine, which draws optional particles
 * along it and damages the living entities gathered on it. Length sets the signed corner offsets
 * along look, and width sets both the offsets across it and the spread between the two faces.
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

public class HypercubeSlashSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "hypercube_slash"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Hypercube Slash"; }

    @Override
    public List<ParamDef> params() {
        // Template-specific parameters come first, and the shared spell-only parameters are
        // appended after them.
        List<ParamDef> list = new ArrayList<>(List.of(
            ParamDef.particleParam("particle", "minecraft:portal", "Particle"),
            ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
            ParamDef.floatParam("length", 5f, "Slash Length"),
            ParamDef.floatParam("width", 2f, "4D Width"),
            ParamDef.floatParam("damage", 12f, "Damage")
        ));
        list.addAll(SpellMakerUtil.spellOnlyParams());
        return list;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // When the bound-spell override reports that it handled the cast, no box is built and
        // nothing is damaged.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;
        // The box is centered on the caster's m_20182_() raised by half of m_20206_(), not on the
        // raw position.
        Vec3 origin = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.5, 0);
        Vec3 look = caster.m_20154_().m_82541_();
        float length = values.getFloat("length", 5f);
        float width = values.getFloat("width", 2f);
        float damage = values.getFloat("damage", 12f);
        String school = values.getString("school", "irons_spellbooks:evocation");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:portal"));
        // right is derived from look and the vertical axis. If that result's m_82556_ is under
        // 0.01, the x axis is tried instead, so right is not normalized from a near-zero vector.
        Vec3 right = look.m_82537_(new Vec3(0, 1, 0));
        if (right.m_82556_() < 0.01) right = look.m_82537_(new Vec3(1, 0, 0));
        right = right.m_82541_();
        Vec3 up = right.m_82537_(look).m_82541_();
        // Indices 0-3 form the upper face, 4-7 the lower face
        Vec3[] corners = new Vec3[8];
        for (int i = 0; i < 4; i++) {
            // For i = 0..3 the sign pairs (sx, sy) run (-1,-1), (1,-1), (1,1), (-1,1), going
            // around the rectangle. Neighbouring indices therefore share a side, and the wrap from
            // 3 to 0 does not cut across a diagonal.
            double sx = (i == 0 || i == 3) ? -1 : 1;
            double sy = i < 2 ? -1 : 1;
            // Both faces use the same sx and sy terms and differ only in the up offset of width *
            // 0.5, added for one face and taken away for the other. Corner i therefore pairs with
            // corner i + 4 directly across.
            corners[i] = origin.m_82549_(look.m_82490_(length * sx)).m_82549_(right.m_82490_(width * sy)).m_82549_(up.m_82490_(width * 0.5));
            corners[i + 4] = origin.m_82549_(look.m_82490_(length * sx)).m_82549_(right.m_82490_(width * sy)).m_82546_(up.m_82490_(width * 0.5));
        }
        for (int i = 0; i < 4; i++) {
            // j wraps 3 back to 0, which closes each face. This loop covers the eight face edges,
            // and the next loop covers the four edges joining corner i to i + 4.
            int j = (i + 1) % 4;
            drawDamageLine(level, caster, corners[i], corners[j], damage, school, particle);
            drawDamageLine(level, caster, corners[i + 4], corners[j + 4], damage, school, particle);
        }
        for (int i = 0; i < 4; i++) {
            drawDamageLine(level, caster, corners[i], corners[i + 4], damage, school, particle);
        }
    }

    private void drawDamageLine(ServerLevel level, LivingEntity caster, Vec3 a, Vec3 b, float damage, String school, ParticleOptions particle) {
        // A null particle only skips the drawing; the entities on the line are still gathered and
        // damaged.
        if (particle != null) {
            // There are five steps per unit of a.m_82554_(b), with a floor of three. For example,
            // 4 gives 20 steps, and 0.4 gives 2, which is raised to 3.
            int steps = Math.max(3, (int)(a.m_82554_(b) * 5));
            SpellMakerUtil.spawnParticleLine(level, particle, a, b, steps);
        }
        // No hit record is kept across edges, so an entity gathered by several edges, such as one
        // near a shared corner, is damaged once per edge.
        List<LivingEntity> hit = SpellMakerUtil.gatherAlongLine(level, a, b, caster);
        for (LivingEntity e : hit) {
            SpellMakerUtil.applyDamage(level, caster, caster, e, damage, school, false, 0, 0);
        }
    }
}
