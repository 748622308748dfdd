/*
 * Casts a spell that launches several CraftedHelixProjectile strands from one point along the
 * caster's look direction, each with a different phase offset. Damage, radius, school and particle
 * are resolved first only so they can be passed to SpellMakerUtil.tryEntityOrSpellOverride; when
 * that returns true, no strands are created. Otherwise each strand is configured from the full
 * values, given its own offset, placed at a shared start point and launched with a fixed speed
 * argument of 1.4.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedHelixProjectile;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Launches {@code strandCount} cloned {@link CraftedHelixProjectile}s along
 * the caster's look direction, with their helix phase offsets spaced evenly
 * around a full turn.
 */
public class HelixSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "helix"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Helix"; }

    @Override
    public List<ParamDef> params() {
        // Helix parameters come first, and the shared entity-and-spell parameters are appended
        // after them in a new mutable list.
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("damage", 10f, "Damage Per Entity Hit"),
                ParamDef.floatParam("radius", 2f, "Timeout Splash Radius"),
                ParamDef.intParam("strandCount", 2, "Strand Count (1-6)"),
                ParamDef.floatParam("amplitude", 0.6f, "Helix Amplitude"),
                ParamDef.floatParam("frequency", 0.3f, "Helix Frequency"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        params.addAll(SpellMakerUtil.entityAndSpellParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        float damage = values.getFloat("damage", 10f);
        float radius = values.getFloat("radius", 2f);
        String school = values.getString("school", "irons_spellbooks:fire");
        net.minecraft.core.particles.ParticleOptions particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:crit"));

        // The locals above serve only this check; the strands read their own damage and related
        // settings from values through configure.
        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, damage, radius, school, particle)) return;

        // Values outside 1..6 are pulled to the nearest bound, so 0 gives one strand and 10 gives
        // six.
        int strandCount = Mth.m_14045_(values.getInt("strandCount", 2), 1, 6);
        Vec3 look = caster.m_20154_();
        // The start point lies 0.5 along look from the caster's m_146892_ point, and all strands
        // share it.
        Vec3 startPos = caster.m_146892_().m_82549_(look.m_82490_(0.5));

        for (int i = 0; i < strandCount; i++) {
            CraftedHelixProjectile strand = new CraftedHelixProjectile(level, caster);
            // Every strand gets the same configuration; only the phase offset set next differs.
            strand.configure(values);
            strand.setModelId(values.getString("mainVisualModel", ""));
            // The offsets divide a full turn evenly. With 3 strands they are 0, 2π/3 and 4π/3;
            // with 2 they are 0 and π. The expression is computed in double arithmetic because 2.0
            // * Math.PI is evaluated first, so there is no integer division.
            strand.setPhaseOffset(2.0 * Math.PI * i / strandCount);
            strand.m_6034_(startPos.f_82479_, startPos.f_82480_, startPos.f_82481_);
            // The speed of 1.4 and the final 0 are fixed for every strand, and no parameter
            // changes them.
            strand.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, 1.4f, 0f);
            level.m_7967_(strand);
        }
    }
}
