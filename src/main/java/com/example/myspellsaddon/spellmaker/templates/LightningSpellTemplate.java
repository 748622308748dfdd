/*
 * Strikes with a lightning bolt entity at the nearest living entity within maxRange, or at a point
 * ahead of the caster when none is found. When dealDamage is true, it also applies the spell's own
 * damage to every other living entity in a cube around the strike point. The bolt is attributed to
 * the caster only when the caster is a ServerPlayer. Unlike the templates that append shared
 * params, this one has no override settings and no override check.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Summons a vanilla {@link LightningBolt} at the nearest living target (or ahead of the
 * caster), and optionally applies radial damage around the strike point; without damage
 * the bolt is visual only.
 */
public class LightningSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "lightning"; }
    @Override public TemplateCategory category() { return TemplateCategory.TARGET_REQUIRED; }
    @Override public String displayName() { return "Lightning"; }
    @Override
    public List<ParamDef> params() {
        // The immutable list is returned directly because nothing is appended to it.
        return List.of(
                ParamDef.schoolParam("school", "irons_spellbooks:lightning", "School"),
                ParamDef.floatParam("maxRange", 16.0f, "Max Target Range"),
                ParamDef.boolParam("dealDamage", true, "Deal Damage"),
                ParamDef.floatParam("damage", 20.0f, "Damage"),
                ParamDef.floatParam("radius", 3.0f, "Radius"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        );
    }
    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        float maxRange = values.getFloat("maxRange", 16.0f);
        boolean dealDamage = values.getBoolean("dealDamage", true);
        float damage = values.getFloat("damage", 20.0f);
        float radius = values.getFloat("radius", 3.0f);
        String school = values.getString("school", "irons_spellbooks:lightning");

        // The search is centred on the caster's position. A null result switches the strike to the
        // fallback point below.
        LivingEntity target = SpellMakerUtil.findNearestLiving(level, caster.m_20182_(), maxRange, caster);
        // The fallback distance is capped at 8 even when maxRange is larger. With the default 16
        // the bolt lands 8 blocks ahead; with maxRange 5 it lands 5 blocks ahead.
        Vec3 strikePos = target != null ? target.m_20182_() : caster.m_20182_().m_82549_(caster.m_20154_().m_82490_(Math.min(maxRange, 8.0)));

        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
        // A null from the entity factory ends the whole cast, including the damage pass.
        if (bolt == null) return;

        bolt.m_6027_(strikePos.f_82479_, strikePos.f_82480_, strikePos.f_82481_);
        // The argument is true exactly when dealDamage is false, so this flag on the bolt is
        // always the opposite of the spell's damage setting.
        bolt.m_20874_(!dealDamage);
        if (caster instanceof ServerPlayer serverPlayer) {
            bolt.m_20879_(serverPlayer);
        }
        // The bolt is positioned, flagged and attributed before it is added to the level.
        level.m_7967_(bolt);

        if (dealDamage) {
            // The cube has side 2*radius around the strike point, which is 6 blocks with the
            // default radius 3. The struck target is included when it lies inside the cube.
            AABB area = new AABB(strikePos.f_82479_ - radius, strikePos.f_82480_ - radius, strikePos.f_82481_ - radius,
                    strikePos.f_82479_ + radius, strikePos.f_82480_ + radius, strikePos.f_82481_ + radius);
            // The caster is excluded by identity. applyDamage is called for each remaining entity
            // even when damage is 0.
            for (LivingEntity hit : level.m_6443_(LivingEntity.class, area, e -> e != caster && e.m_6084_())) {
                SpellMakerUtil.applyDamage(level, caster, caster, hit, damage, school, values);
            }
        }
    }
}
