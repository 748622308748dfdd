package com.example.myspellsaddon.spellmaker.templates;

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
import net.minecraft.world.phys.Vec3;

/**
 * Moves the caster through a sequence of steps relative to its flat look direction. Step 1
 * (step1Angle / step1Distance) always exists; further steps are read according to extraStepCount.
 */
public class StepPatternSpellTemplate implements SpellMakerTemplate {

    @Override
    public String id() {
        return "step_pattern";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.MOVEMENT;
    }

    @Override
    public String displayName() {
        return "Step Pattern";
    }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
            ParamDef.particleParam("particle", "minecraft:portal", "Particle"),
            ParamDef.floatParam("step1Angle", 0.0f, "Step 1 Angle (degrees)"),
            ParamDef.floatParam("step1Distance", 3.0f, "Step 1 Distance"),
            ParamDef.intParam("stepDelayTicks", 4, "Delay Between Steps (ticks)"),
            ParamDef.boolParam("teleport", true, "Teleport (OFF = Dash)"),
            ParamDef.floatParam("dashSpeed", 1.2f, "Dash Speed (if not teleporting)")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        int stepDelayTicks = Math.max(1, values.getInt("stepDelayTicks", 4));
        boolean teleport = values.getBoolean("teleport", true);
        float dashSpeed = values.getFloat("dashSpeed", 1.2f);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:portal"));

        // Base step (step1Angle / step1Distance) always exists since params() defines it.
        List<double[]> steps = new ArrayList<>();
        steps.add(new double[]{values.getFloat("step1Angle", 0.0f), values.getFloat("step1Distance", 3.0f)});

        // Each extra step N (2..1 + extraStepCount) is read from step<N>Angle / step<N>Distance.
        int extraSteps = values.getInt("extraStepCount", 0);
        for (int slot = 2; slot <= 1 + extraSteps; slot++) {
            String suffix = String.valueOf(slot);
            steps.add(new double[]{
                values.getFloat("step" + suffix + "Angle", 0.0f),
                values.getFloat("step" + suffix + "Distance", 3.0f)
            });
        }

        Vec3 origin = caster.m_20182_();
        // Treat the angle as an offset from wherever the caster is looking, not a fixed world
        // direction, so "forward" always actually means "in front of the caster right now".
        Vec3 look = caster.m_20154_();
        Vec3 lookFlat = new Vec3(look.f_82479_, 0, look.f_82481_);
        lookFlat = lookFlat.m_82556_() < 0.0001 ? new Vec3(0, 0, 1) : lookFlat.m_82541_();

        stepTick(level, caster, origin, lookFlat, steps, 0, stepDelayTicks, teleport, dashSpeed, particle);
    }

    private void stepTick(ServerLevel level, LivingEntity caster, Vec3 origin, Vec3 lookFlat,
                          List<double[]> steps, int index, int stepDelayTicks, boolean teleport,
                          float dashSpeed, ParticleOptions particle) {
        if (!caster.m_6084_() || index >= steps.size()) return;

        double[] step = steps.get(index);
        double angleRad = Math.toRadians(step[0]);
        double distance = step[1];

        // Rotate the caster's look direction by the step angle so 0 = straight ahead, 90 = to the
        // right, 180 = behind, etc. - driven by values.getFloat("step<N>Angle", ...) in cast().
        double dirX = lookFlat.f_82479_ * Math.cos(angleRad) - lookFlat.f_82481_ * Math.sin(angleRad);
        double dirZ = lookFlat.f_82479_ * Math.sin(angleRad) + lookFlat.f_82481_ * Math.cos(angleRad);

        Vec3 target = new Vec3(origin.f_82479_ + dirX * distance, origin.f_82480_, origin.f_82481_ + dirZ * distance);

        if (particle != null) {
            SpellMakerUtil.spawnParticleLine(level, particle, caster.m_20182_(), target, 6);
        }

        if (teleport) {
            caster.m_6021_(target.f_82479_, target.f_82480_, target.f_82481_);
        } else {
            Vec3 toTarget = target.m_82546_(caster.m_20182_());
            if (toTarget.m_82556_() > 0.0001) {
                caster.m_20256_(toTarget.m_82541_().m_82490_(dashSpeed));
                caster.f_19864_ = true;
                caster.f_19789_ = 0;
            }
        }

        DelayedTaskScheduler.schedule(() -> stepTick(level, caster, origin, lookFlat, steps,
                index + 1, stepDelayTicks, teleport, dashSpeed, particle), stepDelayTicks);
    }
}
