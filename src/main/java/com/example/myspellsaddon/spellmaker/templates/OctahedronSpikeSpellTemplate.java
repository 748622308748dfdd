/*
 * Raises a twisting octahedron out of the ground at the targeted point, then strikes and launches
 * what is above it. cast fixes the ground point and starts rise at step 1. Each call computes a
 * centre that climbs and a twist that grows with step / riseTicks. Intermediate steps only draw
 * the edges and schedule the next step. The final step runs damageLine along every edge and sets
 * an upward speed on living entities in a box over the shape, and schedules nothing further.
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Octahedron Spike: a twisting octahedron rises out of the ground at the aimed point. When it
 * breaks the surface its edges cut whatever they touch and everything above it is launched upward.
 */
public class OctahedronSpikeSpellTemplate implements SpellMakerTemplate {
    /**
     * Six unit vertices on the axes, so the radius parameter is the centre-to-vertex distance.
     */
    static final double[][] OCTAHEDRON = {
            {1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}
    };
    /**
     * Neighbouring vertices are sqrt(2) apart and opposite ones 2 apart, so a tolerance of 1.01
     * keeps the 12 edges and drops the 3 axis pairs.
     */
    private static final int[][] OCTAHEDRON_EDGES = FractureCubeSpellTemplate.edgesOf(OCTAHEDRON, 1.01);

    @Override public String id() { return "octahedron_spike"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Octahedron Spike"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:enchant", "Edge Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("targetDistance", 14f, "Max Target Range"),
                ParamDef.floatParam("radius", 2.5f, "Octahedron Radius"),
                ParamDef.intParam("riseTicks", 8, "Rise Duration (ticks)"),
                ParamDef.floatParam("damage", 8f, "Damage on Edge Contact"),
                ParamDef.floatParam("launchPower", 0.9f, "Upward Launch Power")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        Vec3 ground = SpellMakerUtil.getTargetedPoint(level, caster, values.getFloat("targetDistance", 14f));
        // Steps start at 1, so the first drawn frame is already partway up. With riseTicks = 1 the
        // first call is the final one.
        rise(level, caster, values, ground, Math.max(1, values.getInt("riseTicks", 8)), 1);
    }

    private void rise(ServerLevel level, LivingEntity caster, ParamValues values, Vec3 ground, int riseTicks, int step) {
        // A failing check on any step ends the rise with no damage or launch.
        if (!caster.m_6084_()) return;

        float radius = values.getFloat("radius", 2.5f);
        // For example, step 4 of 8 gives 0.5, which puts the centre at ground level turned π/4. At
        // the final step the centre is one radius up, the lowest vertex touches the ground, and
        // the total turn is a quarter.
        double progress = step / (double) riseTicks;
        // the centre climbs from one radius underground to one radius above it
        Vec3 center = ground.m_82520_(0, radius * (2 * progress - 1), 0);
        Vec3[] verts = FractureCubeSpellTemplate.place(OCTAHEDRON, center, radius, FractureCubeSpellTemplate.UP, progress * Math.PI / 2);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:enchant"));

        // Every step before the last only draws and schedules the next, one tick later.
        if (step < riseTicks) {
            for (int[] edge : OCTAHEDRON_EDGES) ParticleGeometryUtil.drawLine(level, particle, verts[edge[0]], verts[edge[1]], 4);
            DelayedTaskScheduler.schedule(() -> rise(level, caster, values, ground, riseTicks, step + 1), 1);
            return;
        }

        float damage = values.getFloat("damage", 8f);
        String school = values.getString("school", "irons_spellbooks:evocation");
        // Damage is applied only once, along each edge at its final position.
        for (int[] edge : OCTAHEDRON_EDGES) {
            ParticleGeometryUtil.damageLine(level, caster, verts[edge[0]], verts[edge[1]], damage, school, particle);
        }
        float launchPower = values.getFloat("launchPower", 0.9f);
        // The box spans half a block below the ground up to the top vertex, and one radius
        // horizontally around the centre.
        AABB bounds = new AABB(center.f_82479_ - radius, ground.f_82480_ - 0.5, center.f_82481_ - radius,
                center.f_82479_ + radius, center.f_82480_ + radius, center.f_82481_ + radius);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, bounds, e -> e != caster && e.m_6084_())) {
            Vec3 motion = target.m_20184_();
            // Only the vertical speed is replaced; each target keeps its horizontal motion.
            target.m_20334_(motion.f_82479_, launchPower, motion.f_82481_);
            target.f_19864_ = true;
        }
    }
}
