/*
 * Casts a spell that creates a CraftedGravityAnchor at the point where a block ray from the caster
 * first hits, or at the ray's end if it hits nothing. cast first offers the values to
 * SpellMakerUtil.tryBoundSpellOverride and stops there if that returns true. Otherwise it reads
 * the range and lifetime, finds the point through resolvePlacementPoint, then builds, configures
 * and positions the anchor and hands it to the level. Field settings such as radius, gravity and
 * projectile bending are not read here; they reach the anchor only through configure.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedGravityAnchor;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Places a stationary gravity field anchor where the caster is looking,
 * up to the configured placement range.
 */
public class GravityWellAnchorSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "gravity_well_anchor"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Gravity Well Anchor"; }

    @Override
    public List<ParamDef> params() {
        // Template-specific parameters come first in the listed order, and the shared spell-only
        // parameters are appended after them. Each call builds a new mutable list.
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.itemParam("anchorVisual", "minecraft:anvil", "Anchor Visual"),
                ParamDef.particleParam("fieldParticle", "minecraft:portal", "Field Particle"),
                ParamDef.floatParam("placeRange", 20f, "Max Placement Distance From Caster"),
                ParamDef.intParam("anchorLifetimeTicks", 200, "Anchor Duration (ticks)"),
                ParamDef.floatParam("radius", 6f, "Field Radius"),
                ParamDef.floatParam("gravityMultiplier", 3f, "Downward Gravity Multiplier on Entities"),
                ParamDef.floatParam("jumpHeightMultiplier", 0.3f, "Jump Height Multiplier on Entities"),
                ParamDef.boolParam("affectsCasterAndAllies", false, "Also Affects Caster/Allies (not just enemies)"),
                ParamDef.boolParam("bendsProjectiles", true, "Bends In-Flight Projectiles Through Field"),
                ParamDef.floatParam("projectileBendStrength", 0.15f, "Downward Arc Strength Applied to Projectiles"),
                ParamDef.intParam("fieldTickIntervalTicks", 2, "How Often the Field Applies Its Effect")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        // placeRange is used without clamping; a value of 0 makes the ray's end equal its start.
        float placeRange = values.getFloat("placeRange", 20f);
        // The lifetime is raised to at least one tick, so 0 or -5 both become 1.
        int anchorLifetimeTicks = Math.max(1, values.getInt("anchorLifetimeTicks", 200));

        Vec3 placePos = resolvePlacementPoint(level, caster, placeRange);

        // The caster is passed to the constructor, and configure receives the full parameter map
        // before the model, position and lifetime are set.
        CraftedGravityAnchor anchor = new CraftedGravityAnchor(level, caster);
        anchor.configure(values);
        // The model id comes from the key anchorVisualModel, with an empty string when it is
        // absent.
        anchor.setModelId(values.getString("anchorVisualModel", ""));
        // The three coordinates of placePos are applied before the anchor is passed to the level
        // below.
        anchor.m_6034_(placePos.f_82479_, placePos.f_82480_, placePos.f_82481_);
        anchor.setLifetime(anchorLifetimeTicks);
        level.m_7967_(anchor);
    }

    private Vec3 resolvePlacementPoint(ServerLevel level, LivingEntity caster, float placeRange) {
        Vec3 from = caster.m_146892_();
        // to is from plus the caster's m_20154_ vector scaled by placeRange; with the default
        // range of 20 that vector is multiplied by 20.
        Vec3 to = from.m_82549_(caster.m_20154_().m_82490_(placeRange));
        // The trace uses block collider shapes and ignores fluids, so water or lava does not stop
        // the ray.
        HitResult hit = level.m_45547_(new ClipContext(from, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        // A hit of any type other than MISS returns the hit location; a miss returns the
        // full-range end point, so the anchor can be placed in open air.
        return hit.m_6662_() != HitResult.Type.MISS ? hit.m_82450_() : to;
    }
}
