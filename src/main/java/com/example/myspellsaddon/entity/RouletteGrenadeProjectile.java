package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Roulette Grenade: cycles through a different elemental payload every second of
 * flight; the element active at impact decides the effect on everything in the blast.
 *
 * Damage pool: 40 base, +15 on the electric (bonus) roll.
 */
public class RouletteGrenadeProjectile extends TrajectoryGrenadeProjectile {

    private static final float BASE_DAMAGE = 40.0F;
    private static final float ELECTRIC_BONUS_DAMAGE = 15.0F;
    private static final float RADIUS = 3.5F;

    private enum Element { FIRE, FROST, POISON, ELECTRIC }

    /** One element change per ~20 ticks (~1 second). Each 20-tick block has its own element. */
    private static final int ELEMENT_SWITCH_TICKS = 20;
    private static final Element[] ELEMENTS = Element.values();

    public RouletteGrenadeProjectile(EntityType<? extends TrajectoryGrenadeProjectile> type, Level level) {
        super(type, level);
    }

    public RouletteGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.ROULETTE_GRENADE.get(), shooter, level);
    }

    @Override
    protected net.minecraft.world.item.Item m_7881_() {
        return ModItems.ROULETTE_GRENADE.get();
    }

    @Override
    protected float getDamage() {
        // Only the base; the electric bonus is added in onExplode.
        return BASE_DAMAGE;
    }

    @Override
    protected float getExplosionRadius() {
        return RADIUS;
    }

    @Override
    protected net.minecraft.world.phys.Vec3 reshapeVelocity(net.minecraft.world.phys.Vec3 current, int ticksAlive) {
        // Standard arc — no reshape.
        return current;
    }

    /**
     * Every {@link #ELEMENT_SWITCH_TICKS} ticks the wheel moves on to the next element,
     * cycling through the elements deterministically.
     */
    private Element currentElement(int ticksAlive) {
        // ticksAlive 0-19 gives FIRE, 20-39 FROST, 40-59 POISON, 60-79 ELECTRIC, and 80 wraps back
        // to FIRE.
        return ELEMENTS[(ticksAlive / ELEMENT_SWITCH_TICKS) % ELEMENTS.length];
    }

    @Override
    protected void onExplode(ServerLevel serverLevel) {
        // The element comes from ticksAlive at impact, so the same flight time always yields the
        // same element.
        Element element = currentElement(ticksAlive);

        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();

        // Explosion effect without fire, block or entity damage (zero radius: visuals and sound only).
        serverLevel.m_255391_(this, x, y, z, 0.0F, false, Level.ExplosionInteraction.NONE);

        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        DamageSource source = this.m_269291_().m_269036_(this, owner);
        // ELECTRIC deals 55; the other elements deal 40 plus their status effect.
        float damage = BASE_DAMAGE + (element == Element.ELECTRIC ? ELECTRIC_BONUS_DAMAGE : 0);

        double radius = RADIUS;
        AABB area = new AABB(
                x - radius, y - radius, z - radius,
                x + radius, y + radius, z + radius);

        // With no living owner, owner is null and this filter excludes nobody.
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area,
                e -> e != owner);

        for (LivingEntity target : targets) {
            target.m_6469_(source, damage);

            // Each status lasts 60 ticks at amplifier 0.
            switch (element) {
                case FIRE -> target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                        com.example.myspellsaddon.registry.ModMobEffects.INCENDIARY_BURN.get(),
                        60, 0, false, true));
                case FROST -> target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                        com.example.myspellsaddon.registry.ModMobEffects.FROSTBITE.get(),
                        60, 0, false, true));
                case POISON -> target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.f_19614_, 60, 0, false, true));
                // ELECTRIC adds no status; its payoff is the bonus damage, and the particles only
                // mark each hit.
                case ELECTRIC -> {
                    serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_175830_,
                            target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(),
                            6, 0.2, 0.2, 0.2, 0.02);
                }
            }
        }
    }
}
