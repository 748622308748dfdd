/*
 * Draws a branching particle coral outward from one block above the caster, then applies a single
 * area damage at that point that does not depend on the drawn shape. cast starts evenly spaced
 * root arms; coralArm draws one curled path and recursively grows three shorter, less curled
 * children from its end until the depth limit. Each root yields 1 + 3 + 9 + … arms, so with depth
 * 3 that is 40 paths per root, and 440 for the default 11 roots.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.spellmaker.BranchingParticleUtil;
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

public class VoidCoralSpellTemplate implements SpellMakerTemplate {
    /**
     * Caps bound the recursion: at most 24 roots of 121 arms each at depth 4.
     */
    private static final int MAX_ARMS = 24;
    private static final int MAX_DEPTH = 4;

    @Override public String id() { return "void_coral"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Void Coral"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
            ParamDef.particleParam("particle", "minecraft:end_rod", "Particle"),
            ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
            ParamDef.floatParam("radius", 6.5f, "Radius"),
            ParamDef.intParam("arms", 11, "Coral Arms"),
            ParamDef.intParam("branches", 3, "Branch Depth"),
            ParamDef.floatParam("curl", 2.2f, "Curl"),
            ParamDef.floatParam("damage", 8.0f, "Damage"),
            ParamDef.floatParam("aoeRadius", 6.5f, "AoE Radius")
        ));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;
        Vec3 origin = caster.m_20182_().m_82520_(0, 1, 0);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:portal"));
        String school = values.getString("school", "irons_spellbooks:evocation");
        // Arms are clamped to 1..24 and depth to 0..4; a depth of 0 draws only the roots.
        int arms = Math.min(MAX_ARMS, Math.max(1, values.getInt("arms", 11)));
        int depth = Math.min(MAX_DEPTH, Math.max(0, values.getInt("branches", 3)));
        double radius = values.getFloat("radius", 6.5f);

        for (int i = 0; i < arms; i++) {
            // Roots are spaced evenly around the circle; 11 arms gives about 32.7° between them.
            double phase = i * Math.PI * 2.0 / arms;
            coralArm(level, origin, phase, radius, 0, depth, values.getFloat("curl", 2.2f), particle);
        }
        BranchingParticleUtil.damageArea(level, caster, origin, values.getFloat("aoeRadius", 6.5f), values.getFloat("damage", 8.0f), school);
    }

    private void coralArm(ServerLevel level, Vec3 start, double phase, double length, int depth, int maxDepth, double curl, ParticleOptions particle) {
        // Horizontal heading comes from phase, with a random vertical tilt that starts from -0.25,
        // then normalized so length alone sets how far the arm reaches.
        Vec3 dir = new Vec3(Math.cos(phase), -0.25 + level.f_46441_.m_188500_() * 0.7, Math.sin(phase)).m_82541_();
        Vec3 side = BranchingParticleUtil.perpendicular(dir);
        // A random seed offsets both sine terms so neighbouring arms don't wiggle in step.
        double seed = level.f_46441_.m_188500_() * 30.0;
        // The path follows the straight heading scaled by t, plus a sideways wiggle whose size
        // grows with t and a vertical wobble at 0.4 of curl; it is drawn with 20 steps.
        BranchingParticleUtil.drawPath(level, particle, t -> start
            .m_82549_(dir.m_82490_(length * t))
            .m_82549_(side.m_82490_(Math.sin(t * 8.0 + seed) * curl * t))
            .m_82549_(new Vec3(0, Math.sin(t * 6.0 + seed) * curl * 0.4, 0)), 20);
        if (depth >= maxDepth) return;
        // The same formula evaluated at t = 1, so children start exactly where the drawn path
        // ends.
        Vec3 end = start.m_82549_(dir.m_82490_(length)).m_82549_(side.m_82490_(Math.sin(8.0 + seed) * curl))
                .m_82549_(new Vec3(0, Math.sin(6.0 + seed) * curl * 0.4, 0));
        for (int i = 0; i < 3; i++) {
            // Three children fan out at -0.9, 0 and +0.9 radians from the parent heading with a
            // small random jitter; length shrinks to 0.48 per level (6.5, 3.12, 1.50, …) and curl
            // to 0.72.
            coralArm(level, end, phase + (i - 1) * 0.9 + (level.f_46441_.m_188500_() - 0.5) * 0.5, length * 0.48, depth + 1, maxDepth, curl * 0.72, particle);
        }
    }
}
