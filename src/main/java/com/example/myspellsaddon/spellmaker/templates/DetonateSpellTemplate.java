/*
 * Marks the living entity found nearest the caster and spawns a visual carrier projectile
 * fallHeight above it. After a fuse, it damages every living entity except the caster inside a
 * cube around the target. cast resolves the settings up front, shows the mark particles, sets up
 * and adds the carrier, then schedules the blast on DelayedTaskScheduler. The scheduled lambda
 * reuses the damage, radius and school captured at cast time but reads the target's position only
 * when it fires.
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class DetonateSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "detonate"; }
    @Override public TemplateCategory category() { return TemplateCategory.TARGET_REQUIRED; }
    @Override public String displayName() { return "Detonate"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
                // Common
                ParamDef.itemParam("mainVisual", "minecraft:fire_charge", "Visual"),
                ParamDef.floatParam("fallHeight", 15.0f, "Fall Height"),
                ParamDef.particleParam("markParticle",   "minecraft:witch", "Mark Particle"),
                ParamDef.particleParam("particle",       "minecraft:flame", "Impact Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                // Custom
                ParamDef.floatParam("maxRange", 16f, "Max Target Range"),
                ParamDef.floatParam("damage", 25f, "Damage"),
                ParamDef.floatParam("radius", 4f, "Radius"),
                ParamDef.intParam("fuseTicks", 40, "Fuse (ticks)"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, v)) return;
        float maxRange = v.getFloat("maxRange", 16f);
        // Clamped to at least 1, so a fuse of 0 or less becomes 1 tick.
        int fuse = Math.max(1, v.getInt("fuseTicks", 40));
        float dmg = v.getFloat("damage", 25f);
        float radius = v.getFloat("radius", 4f);
        String school = v.getString("school", "irons_spellbooks:fire");
        // Either particle may resolve to null; each is then skipped on its own, and the damage is
        // not affected.
        ParticleOptions markParticle = SpellMakerUtil.resolveParticle(v.getResourceLocation("markParticle", "minecraft:witch"));
        ParticleOptions impactParticle = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle", "minecraft:flame"));

        LivingEntity target = SpellMakerUtil.findNearestLiving(level, caster.m_20182_(), maxRange, caster);
        // With no target there is no mark, no carrier and no blast.
        if (target == null) return;

        if (markParticle != null) {
            level.m_8767_(markParticle,
                    target.m_20185_(), target.m_20186_() + target.m_20206_() + 0.3, target.m_20189_(),
                    15, 0.3, 0.3, 0.3, 0.02);
        }

        float fallHeight = v.getFloat("fallHeight", 15.0f);
        Item mainVisual = SpellMakerUtil.resolveItem(v.getResourceLocation("mainVisual", "minecraft:fire_charge"));
        // The carrier gets its look from mainVisual, mainVisualScale and mainVisualModel. The
        // damage in this method comes from the scheduled task below, which does not refer to the
        // carrier.
        CraftedStrikeCarrierProjectile carrier = new CraftedStrikeCarrierProjectile(level, caster);
        SpellMakerUtil.applyVisual(carrier, mainVisual, v.getFloat("mainVisualScale", 1.0f));
        carrier.setModelId(v.getString("mainVisualModel", ""));
        // The carrier is placed at the target's horizontal coordinates, fallHeight above the
        // target's m_20186_ value at cast time. This method does not move it again afterwards.
        carrier.m_6034_(target.m_20185_(), target.m_20186_() + fallHeight, target.m_20189_());
        level.m_7967_(carrier);

        DelayedTaskScheduler.schedule(() -> {
            // If m_6084_ is false for the target when the fuse ends, nothing happens, including
            // damage to other entities that would have been in range.
            if (!target.m_6084_()) {
                return;
            }
            // The position is read when the fuse ends, so the blast follows a target that moved
            // during the fuse.
            Vec3 pos = target.m_20182_();

            if (impactParticle != null) {
                level.m_8767_(impactParticle,
                        pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_,
                        40, radius * 0.4, 0.5, radius * 0.4, 0.05);
            }

            // An axis-aligned cube of side 2 * radius centred on the target. With radius 4 it
            // spans 8 blocks per axis, and its corners lie about 6.9 blocks from the centre,
            // beyond the radius.
            AABB aoe = new AABB(
                    pos.f_82479_ - radius, pos.f_82480_ - radius, pos.f_82481_ - radius,
                    pos.f_82479_ + radius, pos.f_82480_ + radius, pos.f_82481_ + radius
            );
            // The filter drops the caster and any entity failing m_6084_; the marked target itself
            // is included.
            List<LivingEntity> hit = level.m_6443_(LivingEntity.class, aoe,
                    e -> e != caster && e.m_6084_());
            for (LivingEntity e : hit) {
                // This overload is given the whole ParamValues rather than explicit extra
                // arguments.
                SpellMakerUtil.applyDamage(level, caster, caster, e, dmg, school, v);
            }
        }, fuse);
    }
}
