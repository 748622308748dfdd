/*
 * Spawns image armor stands evenly on a circle around the caster, each fitted with the caster's
 * equipment and given the caster's name, and schedules each stand's removal after the duration.
 * cast then starts a retarget loop that reschedules itself every 10 ticks. Each pass finds mobs in
 * a cube around the caster whose target is the caster and points them at the closest image that
 * still passes the m_6084_ check. The removal tasks and the loop share only the images list, and
 * the loop stops on its own tick budget, not on the stands.
 */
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
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.AABB;

/**
 * <b>Spell Maker template (UTILITY)</b> — Mirror Image.
 *
 * <p>Spawns {@link ArmorStand}s in a ring around the caster, named after the caster and
 * wearing copies of its equipment, for a duration. Mobs within the redirect radius that
 * target the caster are switched to the nearest living image. Images are removed
 * automatically when their duration expires.
 */
public class MirrorImageSpellTemplate implements SpellMakerTemplate {

    /**
     * Gap between retarget passes, also subtracted from the budget on each pass: a 200-tick
     * duration gives passes with budgets 200, 190, …, 10 (20 passes), and a budget of 15 gives
     * passes at 15 and 5.
     */
    private static final int RETARGET_INTERVAL_TICKS = 10;

    @Override public String id() { return "mirror_image"; }
    @Override public TemplateCategory category() { return TemplateCategory.UTILITY; }
    @Override public String displayName() { return "Mirror Image"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:cloud", "Spawn Particle"),
                ParamDef.intParam("imageCount", 3, "Image Count (1-8)"),
                ParamDef.floatParam("scatterRadius", 3f, "Scatter Radius"),
                ParamDef.floatParam("redirectRadius", 12f, "Aggro Redirect Radius"),
                ParamDef.intParam("durationTicks", 200, "Duration (ticks)")
        ));
        // Spell-only parameters are appended after this template's own five.
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // When the bound-spell override reports true, nothing below runs.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        // Bounded to 1..8 before it is used as a divisor, so the angle step below never divides by
        // zero.
        int imageCount = Mth.m_14045_(values.getInt("imageCount", 3), 1, 8);
        float scatterRadius = values.getFloat("scatterRadius", 3f);
        float redirectRadius = values.getFloat("redirectRadius", 12f);
        // Forced to at least 1 so removal and the retarget budget stay positive, e.g. 0 or -5
        // becomes 1.
        int durationTicks = Math.max(1, values.getInt("durationTicks", 200));
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:cloud"));

        List<ArmorStand> images = new ArrayList<>();

        for (int i = 0; i < imageCount; i++) {
            // Even split of the full circle: with 3 images the angles are 0, 2π/3 and 4π/3, so
            // image 0 sits scatterRadius blocks along +x from the caster.
            double angle = 2 * Math.PI * i / imageCount;
            double ox = caster.m_20185_() + scatterRadius * Math.cos(angle);
            double oz = caster.m_20189_() + scatterRadius * Math.sin(angle);

            // All images share the caster's height; the settings below are applied before the
            // stand is added to the level.
            ArmorStand image = DecoySpellTemplate.wornCopyStand(level, ox, caster.m_20186_(), oz);
            image.m_6842_(false);
            image.m_31675_(true);
            image.m_6593_(caster.m_5446_());
            image.m_20340_(true);
            image.m_146922_(caster.m_146908_());

            // Copy caster's equipment so the image looks like the caster.
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                image.m_8061_(slot, caster.m_6844_(slot).m_41777_());
            }
            level.m_7967_(image);
            images.add(image);

            // A null particle only skips the burst; the stand is still spawned and scheduled for
            // removal.
            if (particle != null) {
                level.m_8767_(particle, ox, caster.m_20186_() + 1.0, oz,
                        12, 0.3, 0.5, 0.3, 0.02);
            }

            // Auto-remove image after duration.
            DelayedTaskScheduler.schedule(image::m_146870_, durationTicks);
        }

        // Retarget tick: redirect mobs targeting the caster toward the nearest image.
        retargetTick(level, caster, images, redirectRadius, durationTicks);
    }

    /**
     * Runs one redirect pass now, then schedules the next with the budget lowered by
     * RETARGET_INTERVAL_TICKS.
     */
    private void retargetTick(ServerLevel level, LivingEntity caster,
                               List<ArmorStand> images, float radius, int ticksRemaining) {
        if (ticksRemaining <= 0) return;

        // Filter live images.
        List<ArmorStand> alive = new ArrayList<>();
        // Removed stands drop out here; once none are left, passes keep rescheduling but redirect
        // nothing until the budget is spent.
        for (ArmorStand img : images) {
            if (img.m_6084_()) alive.add(img);
        }

        if (!alive.isEmpty()) {
            // Cube of side 2×radius centred on the caster, vertical included: the default 12
            // covers 24 blocks each way.
            AABB area = new AABB(
                    caster.m_20185_() - radius, caster.m_20186_() - radius, caster.m_20189_() - radius,
                    caster.m_20185_() + radius, caster.m_20186_() + radius, caster.m_20189_() + radius);

            // Only mobs whose current target is this exact caster object are redirected; mobs on
            // other targets are left alone.
            for (Mob mob : level.m_6443_(Mob.class, area,
                    m -> m.m_5448_() == caster)) {
                ArmorStand nearest = null;
                double nd = Double.MAX_VALUE;
                for (ArmorStand img : alive) {
                    // The strict comparison keeps the earlier image when two are equally close.
                    double d = img.m_20280_(mob);
                    if (d < nd) { nd = d; nearest = img; }
                }
                if (nearest != null) {
                    mob.m_6710_(nearest);
                }
            }
        }

        // Rescheduled whether or not any mob was found, with the same images list and caster.
        DelayedTaskScheduler.schedule(() ->
                retargetTick(level, caster, images, radius, ticksRemaining - RETARGET_INTERVAL_TICKS),
                RETARGET_INTERVAL_TICKS);
    }
}
