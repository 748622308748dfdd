/*
 * Casts an impact effect through one of three paths, checked in order: a bound spell named by
 * spellId, a fuse entity when useEntity is set, or CraftedImpactProjectile instances from
 * launchMultiple. A bound spell that fails to cast falls through to the other two paths rather
 * than ending the cast. The entity path reads damage, radius, school, particle and
 * damage-over-time values itself and passes them to SpellMakerUtil.spawnFuseEntity. The projectile
 * path gives each projectile the whole ParamValues. launch is a static helper that places and
 * spawns a ThrowableItemProjectile in front of a caster.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedImpactProjectile;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamType;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.phys.Vec3;

public class ImpactSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "impact"; }
    @Override public String displayName() { return "Impact"; }

    @Override
    public List<ParamDef> params() {
        // The order is: base settings, then the particle-slot entries, then projectile counts,
        // then the entity and bound-spell options.
        List<ParamDef> defs = new ArrayList<>(List.of(
            ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
            ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
            ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
            ParamDef.floatParam("damage", 20f, "Damage"),
            ParamDef.floatParam("radius", 3f, "Radius"),
            ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
            ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
            ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        defs.addAll(SpellMakerUtil.particleSlotParams(1, "minecraft:crit"));
        defs.addAll(SpellMakerUtil.projectileCountParams());
        defs.addAll(List.of(
            ParamDef.boolParam("useEntity", false, "Use Entity Instead Of Item"),
            new ParamDef("entityVisual", ParamType.ENTITY, "minecraft:parrot", "Entity"),
            ParamDef.intParam("entityVariant", -1, "Entity Variant (-1 = random)"),
            ParamDef.intParam("entityFuseTicks", 30, "Entity Fuse (ticks)"),
            ParamDef.spellIdParam("spellId", "", "Bound Spell (optional, overrides projectile)"),
            ParamDef.intParam("spellLevel", 1, "Bound Spell Level")
        ));
        return defs;
    }

    @Override
    public int maxExtraParticleSlots() { return 8; }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        String spellId = values.getString("spellId", "");
        // A blank or whitespace-only spellId, including the default "", skips the bound-spell
        // attempt entirely.
        if (!spellId.isBlank()) {
            // Levels below 1 are raised to 1, so 0 or -3 both cast at level 1.
            int spellLevel = Math.max(1, values.getInt("spellLevel", 1));
            // Only a successful castBoundSpell ends the cast here. On false, execution continues
            // to the entity or projectile path.
            if (SpellMakerUtil.castBoundSpell(level, caster, spellId, spellLevel)) return;
        }
        if (values.getBoolean("useEntity", false)) {
            castAsEntity(level, caster, values);
            // This return keeps the entity path from also launching projectiles.
            return;
        }
        SpellMakerUtil.launchMultiple(level, caster, values, () -> {
            CraftedImpactProjectile projectile = new CraftedImpactProjectile(level, caster);
            projectile.configure(values);
            projectile.setModelId(values.getString("mainVisualModel", ""));
            return projectile;
        });
    }

    private void castAsEntity(ServerLevel level, LivingEntity caster, ParamValues values) {
        Vec3 look = caster.m_20154_();
        // The spawn point is m_146892_() moved half a unit along look, the same point launch uses.
        Vec3 pos = caster.m_146892_().m_82549_(look.m_82490_(0.5));
        ResourceLocation entityId = values.getResourceLocation("entityVisual", "minecraft:parrot");
        // The default of -1 is the value the parameter's label describes as random.
        int entityVariant = values.getInt("entityVariant", -1);
        // The fuse is at least one tick, so 0 or negative settings become 1.
        int fuseTicks = Math.max(1, values.getInt("entityFuseTicks", 30));
        float damage = values.getFloat("damage", 20f);
        float radius = values.getFloat("radius", 3f);
        String school = values.getString("school", "irons_spellbooks:fire");
        boolean damageOverTime = values.getBoolean("damageOverTime", false);
        int dotDurationTicks = values.getInt("dotDurationTicks", 60);
        int dotTickInterval = values.getInt("dotTickInterval", 10);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:crit"));

        // Velocity is look scaled by 1.3, with 0.25 added on y, so the entity leaves with an
        // upward lift relative to look.
        Vec3 velocity = look.m_82490_(1.3).m_82520_(0, 0.25, 0);
        SpellMakerUtil.spawnFuseEntity(level, entityId, pos, velocity, caster, damage, radius, school, particle,
            fuseTicks, null, damageOverTime, dotDurationTicks, dotTickInterval, entityVariant);
    }

    /**
     * Position is set at the same point castAsEntity uses, then motion is set from look with 1.4f
     * and 1.0f, and only then is the projectile passed to level.m_7967_.
     */
    static void launch(ServerLevel level, LivingEntity caster, ThrowableItemProjectile projectile) {
        Vec3 look = caster.m_20154_();
        Vec3 pos = caster.m_146892_().m_82549_(look.m_82490_(0.5));
        projectile.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        projectile.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, 1.4f, 1.0f);
        level.m_7967_(projectile);
    }
}
