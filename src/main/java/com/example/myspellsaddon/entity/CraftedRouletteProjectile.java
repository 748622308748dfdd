/*
 * Builds a projectile that resolves on its first server-side hit by rolling one outcome, applying
 * it to each LivingEntity in a cube around the impact other than the owner, and then calling
 * m_146870_. configure fills effectOutcomes from numbered outcome keys and skips any effect id
 * that does not resolve. roll draws uniformly from 2 + effectOutcomes.size() slots, so damage and
 * heal are possible even when the list is empty. Each outcome shows its own fixed particle type
 * rather than a configured one.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;

/**
 * A projectile that, on impact, picks one outcome at random and applies it to
 * every living entity in range except the owner: index 0 = damage, 1 = heal,
 * 2+ = one of the configured {@link MobEffect}s.
 */
public class CraftedRouletteProjectile extends CraftedVisualProjectile {

    /**
     * One effect slot, holding the effect with its already-clamped duration and amplifier.
     */
    private record Outcome(MobEffect effect, int durationTicks, int amplifier) {
    }

    protected Item visualItem;
    protected float damageAmount = 20.0F;
    protected float healAmount = 10.0F;
    protected float radius = 3.5F;
    protected String school = "irons_spellbooks:fire";
    /**
     * Index i matches a rolled outcome of i + 2; when the list is empty only damage or heal can be
     * picked.
     */
    protected List<Outcome> effectOutcomes = new ArrayList<>();

    public CraftedRouletteProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedRouletteProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_ROULETTE.get(), shooter, level);
    }

    public void configure(ParamValues values) {
        this.damageAmount = values.getFloat("damageAmount", 20.0F);
        this.healAmount = values.getFloat("healAmount", 10.0F);
        this.radius = values.getFloat("radius", 3.5F);
        this.school = values.getString("school", "irons_spellbooks:fire");
        this.visualItem = SpellMakerUtil.resolveItem(values.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, this.visualItem, values.getFloat("mainVisualScale", 1.0F));

        // Replaced rather than appended to, so calling configure again never piles up outcomes.
        this.effectOutcomes = new ArrayList<>();
        // Outcome 1 is always attempted and defaults to minecraft:poison, so with no keys set and
        // poison resolving, roll picks among three slots at 1/3 each.
        addOutcomeIfResolved(values, "outcome1Effect", "outcome1DurationTicks", "outcome1Amplifier", "minecraft:poison");
        int extraOutcomes = values.getInt("extraOutcomeCount", 0);
        // Runs from 2 to 1 + extraOutcomes inclusive; e.g. extraOutcomeCount 2 reads outcome2 and
        // outcome3, while zero or a negative count reads none. Absent effect keys here also fall
        // back to poison.
        for (int i = 2; i <= 1 + extraOutcomes; i++) {
            String k = String.valueOf(i);
            addOutcomeIfResolved(values, "outcome" + k + "Effect", "outcome" + k + "DurationTicks", "outcome" + k + "Amplifier", "minecraft:poison");
        }
    }

    private void addOutcomeIfResolved(ParamValues values, String effectKey, String durationKey, String amplifierKey, String defaultEffectId) {
        MobEffect effect = SpellMakerUtil.resolveMobEffect(values.getResourceLocation(effectKey, defaultEffectId));
        // An unresolved effect id is dropped, which shifts later outcomes down one index and
        // lowers the roll bound.
        if (effect == null) {
            return;
        }
        // Duration defaults to 100 and is clamped to at least 1 tick; the amplifier is clamped to
        // at least 0.
        int durationTicks = Math.max(1, values.getInt(durationKey, 100));
        int amplifier = Math.max(0, values.getInt(amplifierKey, 0));
        this.effectOutcomes.add(new Outcome(effect, durationTicks, amplifier));
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42452_;
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // The roll and the ServerLevel cast only happen on the branch where f_46443_ is false.
        if (!this.m_9236_().f_46443_) {
            this.roll((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }

    private void roll(ServerLevel serverLevel) {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();
        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        // An axis-aligned cube of half-width radius, so corner targets farther than radius away
        // are included.
        AABB area = new AABB(x - this.radius, y - this.radius, z - this.radius, x + this.radius, y + this.radius, z + this.radius);
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area, entity -> entity != owner);

        // The bound is 2 + size: 0 damages, 1 heals, and anything higher indexes effectOutcomes.
        // E.g. two effects give bound 4, each outcome has chance 1/4, and a roll of 3 picks
        // effectOutcomes.get(1).
        int outcome = this.f_19796_.m_188503_(2 + this.effectOutcomes.size());
        switch (outcome) {
            case 0 -> {
                serverLevel.m_8767_(ParticleTypes.f_123797_, x, y, z, 20, this.radius * 0.3, this.radius * 0.3, this.radius * 0.3, 0.1);
                for (LivingEntity target : targets) {
                    // The damage-over-time arguments are fixed at false, 0, 0 here, so this
                    // outcome always hits once.
                    SpellMakerUtil.applyDamage(serverLevel, this, owner, target, this.damageAmount, this.school, false, 0, 0);
                }
            }
            case 1 -> {
                serverLevel.m_8767_(ParticleTypes.f_123750_, x, y + 0.5, z, 12, this.radius * 0.3, 0.5, this.radius * 0.3, 0.02);
                for (LivingEntity target : targets) {
                    // Every target in the box is healed, since excluding the owner is the only
                    // filter applied.
                    target.m_5634_(this.healAmount);
                }
            }
            default -> {
                // outcome - 2 is always in range because the roll bound was built from this list's
                // size.
                Outcome picked = this.effectOutcomes.get(outcome - 2);
                serverLevel.m_8767_(ParticleTypes.f_123771_, x, y + 0.5, z, 16, this.radius * 0.3, 0.5, this.radius * 0.3, 0.02);
                for (LivingEntity target : targets) {
                    target.m_7292_(new MobEffectInstance(picked.effect(), picked.durationTicks(), picked.amplifier(), false, true));
                }
            }
        }
    }
}
