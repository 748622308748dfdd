/*
 * Makes a Cod variant that reports itself as in water through m_20069_ whenever it is inside a
 * sphere set by setVortexZone, on top of the vanilla check. configureCombatAi turns it into a
 * caster-bound summon: it stores the caster's UUID in persistent data, empties f_21346_, and
 * installs the despawn, melee bite and aggro goals. Until setVortexZone is called the centre is
 * null, so it behaves like a plain Cod.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.entity.ai.SummonAggroNearbyGoal;
import com.example.myspellsaddon.entity.ai.SummonDespawnGoal;
import com.example.myspellsaddon.entity.ai.SummonMeleeAttackGoal;
import com.example.myspellsaddon.registry.ModEntities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cod;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Extension of vanilla {@link Cod} that counts as being in water anywhere inside
 * its vortex zone, set via {@link #setVortexZone(Vec3, float)}.
 */
public class CraftedPiranha extends Cod {

    private Vec3 vortexCenter;
    private float vortexRadius;

    public CraftedPiranha(EntityType<? extends Cod> type, Level level) {
        super(type, level);
    }

    public CraftedPiranha(Level level) {
        super(ModEntities.CRAFTED_PIRANHA.get(), level);
    }

    public void setVortexZone(Vec3 center, float radius) {
        this.vortexCenter = center;
        this.vortexRadius = radius;
    }

    private boolean inVortexZone() {
        // Compares squared distance with radius squared, so no square root is needed; e.g. radius
        // 4 admits squared distances up to 16.
        return this.vortexCenter != null
                && this.m_20238_(this.vortexCenter) <= (double) this.vortexRadius * this.vortexRadius;
    }

    @Override
    public boolean m_20069_() {
        // The zone check runs first, so the vanilla check is only consulted outside the zone.
        return this.inVortexZone() || super.m_20069_();
    }

    /**
     * Records the caster as owner, replaces all target goals, and adds the
     * despawn, bite and aggro goals.
     */
    public void configureCombatAi(LivingEntity caster, float biteDamage, float biteRange, int biteCooldownTicks, String school, int durationTicks) {
        this.getPersistentData().m_128362_("myspellsaddon:summonOwner", caster.m_20148_());
        // The predicate accepts every goal, so f_21346_ is emptied and the aggro goal added below
        // is the only one left there.
        this.f_21346_.m_262460_(goal -> true);
        // A zero or negative duration skips the despawn goal, so the summon stays until removed
        // some other way.
        if (durationTicks > 0) {
            this.f_21345_.m_25352_(0, new SummonDespawnGoal(this, durationTicks));
        }

        this.f_21345_.m_25352_(2, new SummonMeleeAttackGoal(this, caster, biteDamage, school, false, 0, 0, biteRange, biteCooldownTicks, 1.0D));
        // The aggro goal is given a 16.0 range and the caster's UUID.
        this.f_21346_.m_25352_(1, new SummonAggroNearbyGoal(this, 16.0D, caster.m_20148_(), true));
    }
}
