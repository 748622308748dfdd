/*
 * Places a fixed, repeatable set of nodes around a centre raised from the caster, damages around
 * each node with damagePoint, then joins every node to three others with damaging particle lines
 * to form a web. Node positions come only from sine terms of the index and the parameters, so the
 * same parameters always give the same shape. The first loop must fill points completely before
 * the second loop indexes into it with wraparound.
 */
package com.example.myspellsaddon.spellmaker.templates;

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

public class DimensionalSpiderSpellTemplate implements SpellMakerTemplate {
    /**
     * With three links per node, this cap allows at most 144 damageLine calls.
     */
    private static final int MAX_NODES = 48;

    @Override public String id() { return "dimensional_spider"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Dimensional Spider"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:end_rod", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("radius", 6f, "Radius"),
                ParamDef.intParam("nodes", 12, "Nodes"),
                ParamDef.floatParam("height", 4f, "Vertical Distortion"),
                ParamDef.floatParam("damage", 6f, "Damage")
        ));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        Vec3 center = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.5, 0);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:end_rod"));
        String school = values.getString("school", "irons_spellbooks:evocation");
        double radius = values.getFloat("radius", 6f);
        // Clamped to 3..48, which also keeps the modulo divisor below non-zero.
        int nodes = Math.min(MAX_NODES, Math.max(3, values.getInt("nodes", 12)));
        double height = values.getFloat("height", 4f);
        float damage = values.getFloat("damage", 6f);

        List<Vec3> points = new ArrayList<>();
        for (int i = 0; i < nodes; i++) {
            double a = i * Math.PI * 2.0 / nodes;
            // Each node's distance swings between 0.3 and 1.0 of radius; node 0 gets 0.65, or 3.9
            // blocks with the default radius 6.
            double r = radius * (0.65 + 0.35 * Math.sin(i * 3.7));
            // The vertical offset stays within ±height, and node 0 sits level with the centre.
            Vec3 point = center.m_82520_(Math.cos(a) * r, Math.sin(i * 2.31) * height, Math.sin(a) * r);
            points.add(point);
            ParticleGeometryUtil.damagePoint(level, caster, point, 0.7, damage, school);
        }

        for (int i = 0; i < nodes; i++) {
            Vec3 a = points.get(i);
            // Each node links to the nodes 2, 3 and 5 places ahead, with wraparound, e.g. with 12
            // nodes node 10 links to 0, 1 and 3. With 5 nodes, offset 5 points back at the node
            // itself, and the offset 2 and 3 links cover the same pairs twice.
            for (int offset : new int[] {2, 3, 5}) {
                Vec3 b = points.get((i + offset) % nodes);
                ParticleGeometryUtil.damageLine(level, caster, a, b, damage, school, particle);
            }
        }
    }
}
