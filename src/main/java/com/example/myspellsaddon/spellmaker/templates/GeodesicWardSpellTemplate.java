/*
 * Surrounds the caster with a ward that follows them and gives them one mob effect lasting the
 * ward's whole duration. cast applies the effect, then starts pulse at age 0. Each pulse redraws a
 * geodesic sphere around the caster's current middle, throws out and damages other living entities
 * inside it, and reschedules itself with age advanced by the interval until age reaches the
 * duration. The sphere's vertices and edges are computed once at class load from
 * IcosahedronBarrageSpellTemplate's data. repel is package-private static so another template can
 * call it.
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
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Geodesic Ward: a geodesic sphere (a once-subdivided icosahedron) surrounds and follows the
 * caster, who gets a protective effect for the ward's duration; each pulse, anything else
 * inside the sphere is thrown back out and takes damage.
 */
public class GeodesicWardSpellTemplate implements SpellMakerTemplate {
    /**
     * Holds the 12 icosahedron vertices followed by one midpoint per icosahedron edge, all on the
     * unit sphere. This reads IcosahedronBarrageSpellTemplate's statics, so that class initializes
     * first.
     */
    private static final double[][] DOME = geodesicSphere();
    /**
     * After projection onto the sphere the chords are not all the same length, so a wider
     * tolerance than the 1.01 used for regular solids is needed to keep the slightly longer ones.
     */
    private static final int[][] DOME_EDGES = FractureCubeSpellTemplate.edgesOf(DOME, 1.2);

    @Override public String id() { return "geodesic_ward"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Geodesic Ward"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:end_rod", "Ward Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:holy", "School"),
                ParamDef.floatParam("radius", 3.5f, "Ward Radius"),
                ParamDef.intParam("durationTicks", 160, "Ward Duration (ticks)"),
                ParamDef.intParam("pulseIntervalTicks", 10, "Pulse Interval (ticks)"),
                ParamDef.mobEffectParam("effect", "minecraft:resistance", "Effect on Caster"),
                ParamDef.intParam("effectAmplifier", 1, "Effect Amplifier"),
                ParamDef.floatParam("repelStrength", 0.8f, "Repel Strength"),
                ParamDef.floatParam("contactDamage", 2f, "Damage to Repelled Entities")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        // Floored at 1 and used both as the effect duration and as the pulse lifetime, so the two
        // end together.
        int durationTicks = Math.max(1, values.getInt("durationTicks", 160));
        MobEffect effect = SpellMakerUtil.resolveMobEffect(values.getResourceLocation("effect", "minecraft:resistance"));
        // If the effect id does not resolve, the caster gets no effect but the pulses still run.
        if (effect != null) {
            // The amplifier is floored at 0. The two booleans are MobEffectInstance's ambient flag
            // (false) and visible flag (true).
            caster.m_7292_(new MobEffectInstance(effect, durationTicks, Math.max(0, values.getInt("effectAmplifier", 1)), false, true));
        }
        // The first pulse runs immediately, in the same tick as the cast.
        pulse(level, caster, values, durationTicks, 0);
    }

    private void pulse(ServerLevel level, LivingEntity caster, ParamValues values, int durationTicks, int age) {
        // With the defaults of 160 and 10, pulses run at ages 0, 10, …, 150, which makes 16
        // pulses.
        if (!caster.m_6084_() || age >= durationTicks) return;

        float radius = values.getFloat("radius", 3.5f);
        int interval = Math.max(1, values.getInt("pulseIntervalTicks", 10));
        // Recomputed every pulse at half the caster's m_20206_ above their position, so the sphere
        // moves with the caster.
        Vec3 center = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.5, 0);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:end_rod"));
        // Spins 0.05 rad about UP per tick of age. Age grows by the interval, so at the default it
        // turns 0.5 rad per pulse.
        Vec3[] verts = FractureCubeSpellTemplate.place(DOME, center, radius, FractureCubeSpellTemplate.UP, age * 0.05);
        for (int[] edge : DOME_EDGES) {
            ParticleGeometryUtil.drawLine(level, particle, verts[edge[0]], verts[edge[1]], 3);
        }
        // Strength, damage and school are read from values on every pulse rather than captured
        // once at cast.
        repel(level, caster, center, radius, values.getFloat("repelStrength", 0.8f), values.getFloat("contactDamage", 2f),
                values.getString("school", "irons_spellbooks:holy"));

        DelayedTaskScheduler.schedule(() -> pulse(level, caster, values, durationTicks, age + interval), interval);
    }

    /** Throws every living entity but the caster out of the sphere around {@code center}, damaging it. Shared with Pyramid Ward. */
    static void repel(ServerLevel level, LivingEntity caster, Vec3 center, double radius, double strength, float damage, String school) {
        // The cube box is only a coarse query; the squared-distance test below drops entities in
        // its corners outside the sphere.
        AABB bounds = new AABB(center.f_82479_ - radius, center.f_82480_ - radius, center.f_82481_ - radius,
                center.f_82479_ + radius, center.f_82480_ + radius, center.f_82481_ + radius);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, bounds, e -> e != caster && e.m_6084_())) {
            Vec3 away = target.m_20182_().m_82546_(center);
            // Comparing squared lengths avoids a square root.
            if (away.m_82556_() > radius * radius) continue;
            // Only the horizontal part of the offset sets the push direction; the vertical speed
            // is fixed at 0.3 below.
            Vec3 flat = new Vec3(away.f_82479_, 0, away.f_82481_);
            // When a target is almost directly above or below the centre, the flat vector is too
            // short to normalise. The caster's m_20154_ vector is used instead, and only its x and
            // z parts are applied.
            Vec3 dir = flat.m_82556_() < 1.0e-4 ? caster.m_20154_() : flat.m_82541_();
            // Replaces the target's velocity rather than adding to it, so strength is the
            // horizontal speed given.
            target.m_20334_(dir.f_82479_ * strength, 0.3, dir.f_82481_ * strength);
            target.f_19864_ = true;
            // Zero or negative damage skips applyDamage, leaving only the push.
            if (damage > 0) SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school, false, 0, 0);
        }
    }

    /** The icosahedron's vertices plus its edge midpoints, all pushed out onto the unit sphere. */
    private static double[][] geodesicSphere() {
        // The normalised sum a + b points the same way as the edge midpoint (a + b) / 2, so
        // halving it is unnecessary.
        double[][] ico = IcosahedronBarrageSpellTemplate.ICOSAHEDRON;
        List<double[]> points = new ArrayList<>();
        for (double[] v : ico) points.add(unit(v[0], v[1], v[2]));
        for (int[] e : IcosahedronBarrageSpellTemplate.ICOSAHEDRON_EDGES) {
            double[] a = ico[e[0]], b = ico[e[1]];
            points.add(unit(a[0] + b[0], a[1] + b[1], a[2] + b[2]));
        }
        return points.toArray(new double[0][]);
    }

    private static double[] unit(double x, double y, double z) {
        // A zero-length input would produce NaN components; the vertex and midpoint sums passed
        // here are all nonzero.
        double length = Math.sqrt(x * x + y * y + z * z);
        return new double[]{x / length, y / length, z / length};
    }
}
