/*
 * Casts a burst of equal-radius circles centered on the caster, each with its own orientation,
 * unless a bound spell takes over. For each ring, an axis is derived from the ring's angle and two
 * in-plane directions are built from that axis. Then 24 chords are traced around the circle, and
 * each chord is handed to ParticleGeometryUtil.damageLine for particles and damage.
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

public class HyperplanePulseSpellTemplate implements SpellMakerTemplate {
    /**
     * Upper limit for the ring count. Combined with 24 segments per ring, it caps a cast at 64 ×
     * 24 = 1536 damageLine calls.
     */
    private static final int MAX_RINGS = 64;

    @Override public String id() { return "hyperplane_pulse"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Hyperplane Pulse"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> list = new ArrayList<>(List.of(
            ParamDef.particleParam("particle", "minecraft:portal", "Particle"),
            ParamDef.schoolParam("school", "irons_spellbooks:ender", "School"),
            ParamDef.floatParam("radius", 6f, "Radius"),
            ParamDef.intParam("rings", 8, "Plane Rings"),
            ParamDef.floatParam("damage", 9f, "Damage")
        ));
        list.addAll(SpellMakerUtil.spellOnlyParams());
        return list;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        Vec3 origin = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.5, 0);
        float radius = values.getFloat("radius", 6f);
        // The ring count is kept within 2..64, so 1 becomes 2 and 100 becomes 64.
        int rings = Math.min(MAX_RINGS, Math.max(2, values.getInt("rings", 8)));
        float damage = values.getFloat("damage", 9f);
        String school = values.getString("school", "irons_spellbooks:ender");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:portal"));

        for (int i = 0; i < rings; i++) {
            // angle steps through [0, π) in equal parts, e.g. π/8 apart for 8 rings. Ring 0 gets
            // axis (1, 0, 0) because every sine term is zero there.
            double angle = Math.PI * i / rings;
            Vec3 axis = new Vec3(Math.cos(angle), Math.sin(angle), Math.sin(angle * 2)).m_82541_();
            Vec3 right = axis.m_82537_(new Vec3(0, 1, 0));
            // This uses the same fallback as the other templates: if the first result's m_82556_
            // is under 0.01, the x axis is used before normalizing.
            if (right.m_82556_() < 0.01) right = axis.m_82537_(new Vec3(1, 0, 0));
            right = right.m_82541_();
            Vec3 up = axis.m_82537_(right).m_82541_();

            int segments = 24;
            for (int s = 0; s < segments; s++) {
                double t1 = 2 * Math.PI * s / segments;
                // The t2 of one segment equals the t1 of the next, and the last segment ends at
                // 2π, where it meets the first. The 24 chords therefore form a closed loop.
                double t2 = 2 * Math.PI * (s + 1) / segments;
                Vec3 a = origin.m_82549_(right.m_82490_(Math.cos(t1) * radius)).m_82549_(up.m_82490_(Math.sin(t1) * radius));
                Vec3 b = origin.m_82549_(right.m_82490_(Math.cos(t2) * radius)).m_82549_(up.m_82490_(Math.sin(t2) * radius));
                ParticleGeometryUtil.damageLine(level, caster, a, b, damage, school, particle);
            }
        }
    }
}
