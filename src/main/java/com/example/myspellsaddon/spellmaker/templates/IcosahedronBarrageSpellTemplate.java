/*
 * Builds an icosahedron around the caster and fires a series of volleys, one damaging bolt line
 * outward from each vertex per volley. volley runs for the requested number of volleys, spaced by
 * the interval. Each run re-centres on the caster's middle, turns the shape further about
 * TUMBLE_AXIS, draws its edges and fires the bolts. The vertex and edge tables are package-visible
 * because GeodesicWardSpellTemplate builds its sphere from them.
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
import net.minecraft.world.phys.Vec3;

/**
 * Icosahedron Barrage: an icosahedron forms around the caster and, volley after volley,
 * fires a damaging bolt line outward from each of its twelve vertices, turning between volleys.
 */
public class IcosahedronBarrageSpellTemplate implements SpellMakerTemplate {
    /**
     * Golden ratio, about 1.618.
     */
    private static final double PHI = (1 + Math.sqrt(5)) / 2;
    /**
     * Every vertex lies sqrt(1 + PHI²) ≈ 1.902 from the origin, so the placed circumradius is
     * about 1.902 × size, roughly 2.28 at the default of 1.2.
     */
    static final double[][] ICOSAHEDRON = {
            {0, 1, PHI}, {0, -1, PHI}, {0, 1, -PHI}, {0, -1, -PHI},
            {1, PHI, 0}, {-1, PHI, 0}, {1, -PHI, 0}, {-1, -PHI, 0},
            {PHI, 0, 1}, {-PHI, 0, 1}, {PHI, 0, -1}, {-PHI, 0, -1}
    };
    /**
     * The shortest vertex distance is 2 and the next is 2 × PHI ≈ 3.24, so a tolerance of 1.01
     * keeps only the shortest pairs. For example, (0,1,PHI) to (1,PHI,0) is sqrt(1 + 0.382 +
     * 2.618) = 2.
     */
    static final int[][] ICOSAHEDRON_EDGES = FractureCubeSpellTemplate.edgesOf(ICOSAHEDRON, 1.01);
    /**
     * Tilted halfway between the x and y axes, so turning about it moves the shape off any single
     * vertical spin.
     */
    private static final Vec3 TUMBLE_AXIS = new Vec3(1, 1, 0);

    @Override public String id() { return "icosahedron_barrage"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Icosahedron Barrage"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:end_rod", "Icosahedron Edge Particle"),
                ParamDef.particleParam("boltParticle", "minecraft:crit", "Bolt Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("size", 1.2f, "Icosahedron Size"),
                ParamDef.intParam("volleys", 4, "Volleys"),
                ParamDef.intParam("volleyIntervalTicks", 10, "Ticks Between Volleys"),
                ParamDef.floatParam("spinPerVolley", 30f, "Turn Between Volleys (degrees)"),
                ParamDef.floatParam("boltRange", 12f, "Bolt Range"),
                ParamDef.floatParam("boltDamage", 4f, "Bolt Damage")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;
        volley(level, caster, values, 0);
    }

    private void volley(ServerLevel level, LivingEntity caster, ParamValues values, int index) {
        // The volley count is floored at 1; the default of 4 runs indices 0 to 3.
        if (!caster.m_6084_() || index >= Math.max(1, values.getInt("volleys", 4))) return;

        // Recomputed each volley so the shape follows the caster between volleys.
        Vec3 center = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.5, 0);
        float boltRange = values.getFloat("boltRange", 12f);
        float boltDamage = values.getFloat("boltDamage", 4f);
        String school = values.getString("school", "irons_spellbooks:evocation");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:end_rod"));
        ParticleOptions boltParticle = SpellMakerUtil.resolveParticle(values.getResourceLocation("boltParticle", "minecraft:crit"));

        // The turn is index × spinPerVolley, so the defaults place the volleys at 0, 30, 60 and 90
        // degrees.
        Vec3[] verts = FractureCubeSpellTemplate.place(ICOSAHEDRON, center, values.getFloat("size", 1.2f), TUMBLE_AXIS,
                Math.toRadians(index * values.getFloat("spinPerVolley", 30f)));
        for (int[] edge : ICOSAHEDRON_EDGES) {
            ParticleGeometryUtil.drawLine(level, particle, verts[edge[0]], verts[edge[1]], 3);
        }
        for (Vec3 vert : verts) {
            // Each bolt runs from its vertex outward along the centre-to-vertex direction for
            // boltRange blocks.
            Vec3 out = vert.m_82546_(center).m_82541_();
            ParticleGeometryUtil.damageLine(level, caster, vert, vert.m_82549_(out.m_82490_(boltRange)), boltDamage, school, boltParticle);
        }

        // The delay is floored at 1 tick so the next volley never runs in the same call.
        DelayedTaskScheduler.schedule(() -> volley(level, caster, values, index + 1),
                Math.max(1, values.getInt("volleyIntervalTicks", 10)));
    }
}
