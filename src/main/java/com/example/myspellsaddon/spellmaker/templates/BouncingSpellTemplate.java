/*
 * Casts a bouncing spell along the first of three paths that applies: a bound-spell override, a
 * single entity visual when useEntity is set, or SpellMakerUtil.launchMultiple firing the
 * configured number of bouncing projectiles. params() builds the base settings and then appends
 * SpellMakerUtil's extra particle slot, projectile count and entity/spell params. cast() reads the
 * same keys. On the main path, a ModelCatalog lookup on the model id chooses between a model-based
 * and a plain projectile class once per cast.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedBouncingModelProjectile;
import com.example.myspellsaddon.entity.CraftedBouncingProjectile;
import com.example.myspellsaddon.spellmaker.ModelCatalog;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Bouncing — launches one or more bouncing projectiles that deal area damage.
 *
 * <p>If {@code useEntity} is on, a bouncing entity visual spawns instead.
 */
public class BouncingSpellTemplate implements SpellMakerTemplate {

    @Override public String id()          { return "bouncing"; }
    @Override public String displayName() { return "Bouncing"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> list = new ArrayList<>(List.of(
            ParamDef.itemParam("mainVisual",      "minecraft:snowball",                  "Visual"),
            ParamDef.particleParam("particle",    "minecraft:crit",                      "Particle"),
            ParamDef.schoolParam("school",        "irons_spellbooks:fire",               "School"),
            ParamDef.floatParam("damage",         15f,                                   "Damage"),
            ParamDef.floatParam("radius",         3f,                                    "Radius"),
            ParamDef.intParam("fuseTicks",        40,                                    "Fuse (ticks)"),
            ParamDef.boolParam("damageOverTime",  false,                                 "Damage Over Time"),
            ParamDef.intParam("dotDurationTicks", 60,                                    "DoT Duration (ticks)"),
            ParamDef.intParam("dotTickInterval",  10,                                    "DoT Tick Interval (ticks)")
        ));
        // Extra particle slots — lets designer add several particle streams.
        list.addAll(SpellMakerUtil.particleSlotParams(1, "minecraft:crit"));
        // Projectile count params — lets designer fire multiple bouncers.
        list.addAll(SpellMakerUtil.projectileCountParams());
        list.addAll(SpellMakerUtil.entityAndSpellParams());
        return list;
    }

    @Override
    public int maxExtraParticleSlots() { return 8; }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        // Damage, radius, school and particle are read before any branch because the entity path
        // below passes all of them to spawnBouncingEntity.
        float damage = v.getFloat("damage", 15f);
        float radius = v.getFloat("radius", 3f);
        String school = v.getString("school", "irons_spellbooks:fire");
        var particle = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle", "minecraft:crit"));

        // Bound-spell override (wins over entity).
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, v)) return;

        // Entity-visual bouncing shortcut — single visual.
        if (v.getBoolean("useEntity", false)) {
            Vec3 look = caster.m_20154_();
            Vec3 origin = caster.m_146892_().m_82549_(look.m_82490_(0.5));
            var entType = v.getResourceLocation("entityVisual", "minecraft:parrot");
            int variant  = v.getInt("entityVariant", -1);
            // The entity path uses its own entityFuseTicks key, not fuseTicks, and clamps it to at
            // least 1, so a configured 0 or negative fuse becomes 1 tick.
            int fuse     = Math.max(1, v.getInt("entityFuseTicks", 30));
            boolean dot  = v.getBoolean("damageOverTime", false);
            int dotDur   = v.getInt("dotDurationTicks", 60);
            int dotInt   = v.getInt("dotTickInterval", 10);
            // The velocity is the look vector scaled by 1.3 with 0.25 added upward. For example,
            // looking level along +X gives (1.3, 0.25, 0), so the visual leaves in a rising arc.
            Vec3 vel = look.m_82490_(1.3).m_82520_(0, 0.25, 0);
            SpellMakerUtil.spawnBouncingEntity(level, entType, origin, vel,
                caster, damage, radius, school, particle, fuse, dot, dotDur, dotInt, variant, v);
            // Returning here means the entity visual fully replaces the projectile path;
            // launchMultiple never runs.
            return;
        }

        // Main path: launchMultiple fires the configured number of bouncers.
        String capturedModel = v.getString("mainVisualModel", "");
        // The lookup happens once, outside the factory, so every bouncer in a multi-shot cast uses
        // the same class. An id that ModelCatalog does not know falls back to the plain
        // CraftedBouncingProjectile.
        boolean useModel = ModelCatalog.get(capturedModel).isPresent();
        // The lambda builds a fresh bouncer, configured from the same values, each time
        // launchMultiple invokes it.
        SpellMakerUtil.launchMultiple(level, caster, v, () -> {
            var bouncer = useModel
                ? new CraftedBouncingModelProjectile(level, caster)
                : new CraftedBouncingProjectile(level, caster);
            bouncer.configure(v);
            // bouncer is typed as the common supertype of both classes, so a cast is needed to
            // reach setModelId. The useModel guard keeps the cast away from the plain class.
            if (useModel) ((CraftedBouncingModelProjectile) bouncer).setModelId(capturedModel);
            return bouncer;
        });
    }
}
