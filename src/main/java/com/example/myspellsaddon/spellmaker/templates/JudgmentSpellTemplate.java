/*
 * Marks the nearest living entity in range with a vertical column of particles, spawns a carrier
 * projectile above it as a visual, and after windupTicks deals damage once to that entity if it
 * still passes the m_6084_ check. Every setting is read at cast time and captured by the scheduled
 * lambda along with the target. The delayed hit uses the target's position and state when it
 * fires, not when the spell was cast. If no target is found within maxRange, nothing is shown or
 * scheduled.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedStrikeCarrierProjectile;
import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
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
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;

/**
 * A visible "light pillar" warning column rises from the nearest target and a {@link CraftedStrikeCarrierProjectile} visual is
 * spawned above it; once the windup has passed, the target takes the damage if it is still alive.
 */
public class JudgmentSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "judgment"; }
    @Override public TemplateCategory category() { return TemplateCategory.TARGET_REQUIRED; }
    @Override public String displayName() { return "Judgment"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:end_crystal", "Visual"),
                ParamDef.floatParam("fallHeight", 15.0f, "Fall Height"),
                ParamDef.particleParam("warnParticle", "minecraft:end_rod", "Pillar Particle"),
                ParamDef.particleParam("particle", "minecraft:flash", "Impact Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("maxRange", 20.0f, "Max Target Range"),
                ParamDef.floatParam("damage", 40.0f, "Damage"),
                ParamDef.intParam("windupTicks", 20, "Windup (ticks)"),
                ParamDef.intParam("pillarHeight", 20, "Pillar Height (blocks)"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // When the override helper reports that it handled the cast, no target is marked.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        float maxRange = values.getFloat("maxRange", 20.0f);
        // Both are clamped to at least 1, so the hit is always deferred by at least one tick and
        // the column has at least one layer.
        int windupTicks = Math.max(1, values.getInt("windupTicks", 20));
        int pillarHeight = Math.max(1, values.getInt("pillarHeight", 20));
        float damage = values.getFloat("damage", 40.0f);
        String school = values.getString("school", "irons_spellbooks:fire");

        ParticleOptions warnParticle = SpellMakerUtil.resolveParticle(values.getResourceLocation("warnParticle", "minecraft:end_rod"));
        ParticleOptions impactParticle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:flash"));

        // The search is centred on the caster's m_20182_ vector, and the caster is passed to the
        // helper.
        LivingEntity target = SpellMakerUtil.findNearestLiving(level, caster.m_20182_(), maxRange, caster);
        if (target == null) return;

        if (warnParticle != null) {
            for (int i = 0; i < pillarHeight; i++) {
                // One burst of 2 particles per unit of height, at offsets 0 to pillarHeight − 1;
                // the default of 20 gives 20 layers.
                level.m_8767_(warnParticle, target.m_20185_(), target.m_20186_() + i, target.m_20189_(), 2, 0.1, 0.1, 0.1, 0);
            }
        }

        float fallHeight = values.getFloat("fallHeight", 15.0f);
        Item visualItem = SpellMakerUtil.resolveItem(values.getResourceLocation("mainVisual", "minecraft:end_crystal"));
        CraftedStrikeCarrierProjectile carrier = new CraftedStrikeCarrierProjectile(level, caster);
        // With unset keys, the visual scale defaults to 1.0.
        SpellMakerUtil.applyVisual(carrier, visualItem, values.getFloat("mainVisualScale", 1.0f));
        carrier.setModelId(values.getString("mainVisualModel", ""));
        // The carrier is placed fallHeight above the target's position at cast time.
        carrier.m_6034_(target.m_20185_(), target.m_20186_() + fallHeight, target.m_20189_());
        level.m_7967_(carrier);

        // The lambda captures target, level, caster and values, and runs windupTicks later through
        // the scheduler.
        DelayedTaskScheduler.schedule(() -> {
            // If the target fails the m_6084_ check by then, there are no impact particles and no
            // damage.
            if (!target.m_6084_()) return;
            Vec3 pos = target.m_20182_();
            if (impactParticle != null) {
                // 40 impact particles are centred one unit above the target's m_20182_ vector at
                // firing time.
                level.m_8767_(impactParticle, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 40, 0.4, 1.0, 0.4, 0.05);
            }
            // This overload is given the whole values object rather than the explicit flags used
            // by the fractal templates.
            SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school, values);
        }, windupTicks);
    }
}
