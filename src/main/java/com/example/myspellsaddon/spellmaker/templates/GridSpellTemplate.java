/*
 * Casts a spell that fires gridSize × gridSize CraftedImpactProjectile shots from the caster's
 * eyePos, each aimed at one cell of a square lattice centred distance ahead along look. Damage,
 * radius, school and particle are read first only because SpellMakerUtil.tryEntityOrSpellOverride
 * takes them; when it returns true, no grid is fired. The lattice is laid out on a horizontal
 * right vector and an up vector perpendicular to look, so it faces the caster. All shots start at
 * the same point and differ only in direction.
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
 * Fires an n×n grid of projectiles through a plane at a configurable
 * distance and spacing in front of the caster.
 */
public class GridSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "grid"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Grid"; }

    @Override
    public List<ParamDef> params() {
        // Per-shot parameters come first, and the shared entity-and-spell parameters are appended
        // after them in a new mutable list.
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("damage", 8f, "Damage Per Shot"),
                ParamDef.floatParam("radius", 1.5f, "Radius Per Shot"),
                ParamDef.intParam("gridSize", 3, "Grid Size (NxN)"),
                ParamDef.floatParam("distance", 6f, "Grid Distance"),
                ParamDef.floatParam("spacing", 1.5f, "Grid Cell Spacing"),
                ParamDef.floatParam("projectileSpeed", 1.0f, "Projectile Speed"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        params.addAll(SpellMakerUtil.entityAndSpellParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        float damage = values.getFloat("damage", 8f);
        float radius = values.getFloat("radius", 1.5f);
        String school = values.getString("school", "irons_spellbooks:fire");
        net.minecraft.core.particles.ParticleOptions particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:crit"));

        // The locals above feed only this override check; the projectiles take their own settings
        // from values through configure.
        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, damage, radius, school, particle)) return;

        // gridSize is clamped to 1..9, which caps a cast at 81 projectiles; 0 gives 1 and 12 gives
        // 9.
        int gridSize = Math.max(1, Math.min(9, values.getInt("gridSize", 3)));
        float distance = values.getFloat("distance", 6f);
        float spacing = values.getFloat("spacing", 1.5f);
        float speed = values.getFloat("projectileSpeed", 1.0f);

        Vec3 look = caster.m_20154_();
        Vec3 eyePos = caster.m_146892_();
        // center lies distance units along look from the eye; with the default of 6 the lattice
        // sits 6 units ahead.
        Vec3 center = eyePos.m_82549_(look.m_82490_(distance));

        // right is the horizontal part of look turned a quarter turn, (x, z) to (-z, x), so it is
        // flat and perpendicular to look; for a look of (0, 0, 1) it is (-1, 0, 0).
        Vec3 right = new Vec3(-look.f_82481_, 0, look.f_82479_);
        // When look is almost straight up or down, right shrinks to nearly zero and cannot give a
        // usable axis, so the fixed vector (1, 0, 0) is used instead.
        if (right.m_82556_() < 1.0e-6) right = new Vec3(1, 0, 0);
        right = right.m_82541_();
        // up is built from look and right and then normalized, giving the lattice's vertical axis.
        Vec3 up = look.m_82537_(right).m_82541_();

        // half centres the indices on zero. gridSize 3 gives half 1, so offsets are -1, 0 and 1
        // times spacing; gridSize 4 gives 1.5 and offsets of -1.5, -0.5, 0.5 and 1.5.
        double half = (gridSize - 1) / 2.0;
        for (int row = 0; row < gridSize; row++) {
            for (int col = 0; col < gridSize; col++) {
                double x = (col - half) * spacing;
                // Rows run from top to bottom, with row 0 getting the largest positive y.
                double y = (half - row) * spacing;
                Vec3 targetPos = center.m_82549_(right.m_82490_(x)).m_82549_(up.m_82490_(y));
                // Each direction points from the eye to its own cell, so the shots fan out through
                // the lattice points instead of flying in parallel.
                Vec3 direction = targetPos.m_82546_(eyePos).m_82541_();

                CraftedImpactProjectile shot = new CraftedImpactProjectile(level, caster);
                // Every shot is a separate entity configured from the same full values.
                shot.configure(values);
                shot.setModelId(values.getString("mainVisualModel", ""));
                shot.m_6034_(eyePos.f_82479_, eyePos.f_82480_, eyePos.f_82481_);
                // All shots share the projectileSpeed value, and the last argument is 0 for every
                // shot.
                shot.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, speed, 0);
                level.m_7967_(shot);
            }
        }
    }
}
