/*
 * Builds the "decoy" spell template. On cast it places an armor stand at the caster's position,
 * gives it the caster's name, yaw and per-slot equipment, and optionally bursts particles there.
 * It then starts a loop through DelayedTaskScheduler that runs every 10 ticks until the duration
 * runs out. On each pass, every mob near the caster whose m_5448_ is the caster has m_6710_ called
 * with the decoy.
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
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

public class DecoySpellTemplate implements SpellMakerTemplate {

    /**
     * Both the delay between passes and the amount taken off the remaining duration on each pass.
     */
    private static final int RETARGET_INTERVAL_TICKS = 10;

    @Override public String id() { return "decoy"; }
    @Override public TemplateCategory category() { return TemplateCategory.UTILITY; }
    @Override public String displayName() { return "Decoy"; }

    @Override
    public List<ParamDef> params() {
        // List.of is immutable, so it is wrapped in an ArrayList; otherwise the addAll below would
        // throw UnsupportedOperationException.
        List<ParamDef> p = new ArrayList<>(List.of(
                // Common
                ParamDef.particleParam("particle", "minecraft:cloud", "Spawn Particle"),
                // Custom
                ParamDef.floatParam("radius", 12f, "Aggro Redirect Radius"),
                ParamDef.intParam("durationTicks", 200, "Duration (ticks)")
        ));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        // When the override handles the cast, no stand is created and no loop starts.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, v)) return;
        float radius = v.getFloat("radius", 12f);
        // Clamped to at least 1, so a zero or negative setting still gives one retarget pass
        // before the stand is removed.
        int durationTicks = Math.max(1, v.getInt("durationTicks", 200));
        ParticleOptions particleOpts = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle", "minecraft:cloud"));

        ArmorStand decoy = wornCopyStand(level, caster.m_20185_(), caster.m_20186_(), caster.m_20189_());
        decoy.m_6842_(false);
        decoy.m_31675_(true);
        decoy.m_6593_(caster.m_5446_());
        decoy.m_20340_(true);
        decoy.m_146922_(caster.m_146908_());

        for (EquipmentSlot slot : EquipmentSlot.values()) {
            decoy.m_8061_(slot, caster.m_6844_(slot).m_41777_());
        }

        level.m_7967_(decoy);

        // resolveParticle may return null; the stand is still placed, only the burst is skipped.
        if (particleOpts != null) {
            level.m_8767_(particleOpts, decoy.m_20185_(), decoy.m_20186_() + 1, decoy.m_20189_(),
                    20, 0.3, 0.5, 0.3, 0.02);
        }

        // The first pass runs right away in this call, not after the first interval.
        retargetTick(level, caster, decoy, radius, durationTicks);
    }

    /** An armor stand for the caster's worn copies; breaking it drops nothing. */
    static ArmorStand wornCopyStand(ServerLevel level, double x, double y, double z) {
        return new ArmorStand(level, x, y, z) {
            @Override
            public boolean m_6469_(DamageSource source, float amount) {
                // Worn copies are cleared while damage applies so breaking the stand drops nothing
                List<ItemStack> worn = new ArrayList<>();
                for (EquipmentSlot slot : EquipmentSlot.values()) {
                    worn.add(m_6844_(slot));
                    m_8061_(slot, ItemStack.f_41583_);
                }
                boolean hurt = super.m_6469_(source, amount);
                // The saved stacks go back only when m_6084_ reports true after the super call;
                // otherwise the slots stay as set in the loop above.
                if (m_6084_()) {
                    for (EquipmentSlot slot : EquipmentSlot.values()) {
                        // The index works because the list was filled in EquipmentSlot.values()
                        // order, which matches each slot's ordinal.
                        m_8061_(slot, worn.get(slot.ordinal()));
                    }
                }
                return hurt;
            }
        };
    }

    private void retargetTick(ServerLevel level, LivingEntity caster, ArmorStand decoy, float radius, int ticksRemaining) {
        // For example, with durationTicks 25 the passes run at 25, 15 and 5. The call at -5 ends
        // here, so the stand lasts about 30 ticks. It can also end early once m_6084_ is false.
        if (ticksRemaining <= 0 || !decoy.m_6084_()) {
            decoy.m_146870_();
            return;
        }

        // A cube of side 2 × radius, centred on the caster's coordinates at this pass, so the area
        // follows the caster as it moves.
        AABB redirectArea = new AABB(
                caster.m_20185_() - radius, caster.m_20186_() - radius, caster.m_20189_() - radius,
                caster.m_20185_() + radius, caster.m_20186_() + radius, caster.m_20189_() + radius
        );
        for (Mob mob : level.m_6443_(Mob.class, redirectArea, m -> m.m_5448_() == caster)) {
            mob.m_6710_(decoy);
        }

        DelayedTaskScheduler.schedule(
                () -> retargetTick(level, caster, decoy, radius, ticksRemaining - RETARGET_INTERVAL_TICKS),
                RETARGET_INTERVAL_TICKS
        );
    }
}
