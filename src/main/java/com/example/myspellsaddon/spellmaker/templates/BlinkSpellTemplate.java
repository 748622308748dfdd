/*
 * Blink is a one-shot movement with no scheduling. cast traces a ray from the eye along the look
 * vector up to the blink distance. It picks an eye-space landing point from the hit or the full
 * ray end and converts that to a foot position before moving the caster. Particles are emitted
 * before the move at the departure point and after it at the arrival point.
 */
package com.example.myspellsaddon.spellmaker.templates;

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
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Blink: teleports the caster along their aim, up to the blink distance, onto the floor they aim
 * at or to just short of a wall in the way, leaving a particle puff at both ends and clearing
 * fall distance.
 */
public class BlinkSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "blink"; }
    @Override public TemplateCategory category() { return TemplateCategory.MOVEMENT; }
    @Override public String displayName() { return "Blink"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> list = new ArrayList<>(List.of(
            ParamDef.particleParam("particle", "minecraft:portal", "Particle"),
            ParamDef.floatParam("distance", 8f, "Blink Distance"),
            ParamDef.boolParam("keepMomentum", false, "Keep Momentum After Blink"),
            ParamDef.boolParam("drawTrail", true, "Draw Trail Between Ends")
        ));
        list.addAll(SpellMakerUtil.spellOnlyParams());
        return list;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        float distance = values.getFloat("distance", 8f);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:portal"));

        Vec3 eye = caster.m_146892_();
        Vec3 look = caster.m_20154_();
        // The ray end is the eye plus look × distance. For example, distance 8 while looking along
        // +z gives a point 8 blocks straight ahead of the eye.
        Vec3 to = eye.m_82549_(look.m_82490_(distance));
        // ClipContext with Block.COLLIDER and Fluid.NONE makes the trace stop on block collision
        // shapes and pass through fluids.
        HitResult hit = level.m_45547_(new ClipContext(eye, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        Vec3 from = caster.m_20182_();
        Vec3 dest;
        if (hit.m_6662_() != HitResult.Type.MISS && hit instanceof BlockHitResult blockHit
                && Vec3.m_82528_(blockHit.m_82434_().m_122436_()).f_82480_ > 0.5) {
            // aimed at a floor: stand on the spot
            dest = hit.m_82450_();
        } else {
            // otherwise stop half a block short of any wall so the caster does not land inside it
            Vec3 eyeDest = hit.m_6662_() != HitResult.Type.MISS ? hit.m_82450_().m_82546_(look.m_82490_(0.5)) : to;
            // Adding the eye-space offset to the foot position keeps the caster's feet-to-eye
            // height. A wall hit 5 blocks ahead gives an eyeDest 4.5 blocks ahead, so the feet
            // land 4.5 blocks ahead at their current height.
            dest = from.m_82549_(eyeDest.m_82546_(eye));
        }

        if (particle != null) {
            // This puff is spawned before the move, so it marks where the caster left from.
            level.m_8767_(particle, from.f_82479_, from.f_82480_ + 1, from.f_82481_, 20, 0.3, 0.5, 0.3, 0.05);
            // The trail runs feet to feet with 10 points, and only when a particle resolved.
            if (values.getBoolean("drawTrail", true)) SpellMakerUtil.spawnParticleLine(level, particle, from, dest, 10);
        }
        caster.m_6021_(dest.f_82479_, dest.f_82480_, dest.f_82481_);
        // Velocity is zeroed unless keepMomentum is set, so by default the caster arrives at rest.
        if (!values.getBoolean("keepMomentum", false)) caster.m_20256_(Vec3.f_82478_);
        caster.f_19864_ = true;
        caster.f_19789_ = 0;
        if (particle != null) {
            level.m_8767_(particle, dest.f_82479_, dest.f_82480_ + 1, dest.f_82481_, 20, 0.3, 0.5, 0.3, 0.05);
        }
    }
}
