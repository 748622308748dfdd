/*
 * Server-side, a thrown grenade's first hit pins it at the impact point instead of letting it fly
 * on. While pinned, each tick pulls nearby living entities toward that point, spawns a shrinking
 * ring of particles and counts ticks. Once the count reaches the pull duration it explodes once at
 * the anchor and discards itself. anchorPos and ticksSinceLanded are set together in the hit
 * handler and then drive every later tick.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;
import com.example.myspellsaddon.registry.ModParticles;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Quasar Grenade: blooms into an abyssal vortex.
 *
 * Once it touches ground it stays there for {@value PULL_DURATION_TICKS} ticks. During
 * that window it continuously pulls nearby entities toward its anchor, then explodes
 * at the end of the window.
 */
public class QuasarGrenadeProjectile extends ThrowableItemProjectile {

    private static final float DAMAGE = 28.0F;
    /**
     * Half-width of the cube searched for damage targets, as well as the radius of the visual
     * explosion.
     */
    private static final float EXPLOSION_RADIUS = 5.0F;
    /** Range at which the vortex pulls enemies in. */
    private static final double PULL_RADIUS = 8.0;
    /** Ticks to hover + pull before exploding. */
    private static final int PULL_DURATION_TICKS = 45;
    /** Base pull velocity per tick, scaled up for closer targets. */
    private static final double PULL_STRENGTH = 0.18;

    /** -1 = still flying, 0..PULL_DURATION_TICKS = active, >= DURATION = explode. */
    private int ticksSinceLanded = -1;
    private boolean hasExploded = false;
    /**
     * Stays null while flying and is only read after the hit handler has set it along with
     * ticksSinceLanded.
     */
    private net.minecraft.world.phys.Vec3 anchorPos = null;

    public QuasarGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public QuasarGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.QUASAR_GRENADE.get(), shooter, level);
    }

    @Override
    protected net.minecraft.world.item.Item m_7881_() {
        return ModItems.QUASAR_GRENADE.get();
    }

    @Override
    protected float m_7139_() {
        // Gravity pulled off the vertical speed each tick while flying.
        return 0.05F;
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Only the first hit on the server anchors the grenade, so later hits cannot move the
        // anchor or restart the countdown.
        if (!this.m_9236_().f_46443_ && ticksSinceLanded < 0) {
            this.ticksSinceLanded = 0;
            this.anchorPos = this.m_20182_();
            this.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
            // Turns off collision physics so the anchored grenade no longer collides while it
            // hovers.
            this.f_19794_ = true;
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // no direct damage
    }

    @Override
    public void m_8119_() {
        // The landing tick itself returns here, so anchored ticks begin at count 0 on the next
        // tick.
        if (ticksSinceLanded < 0) {
            super.m_8119_();
            return;
        }
        this.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
        // The position is reset to the anchor each tick so the grenade cannot drift while pinned.
        this.m_6034_(anchorPos.f_82479_, anchorPos.f_82480_, anchorPos.f_82481_);

        if (!this.m_9236_().f_46443_) {
            ServerLevel serverLevel = (ServerLevel) this.m_9236_();
            pullNearbyEntities(serverLevel);
            spawnVortexParticles(serverLevel);

            // It explodes on the tick the count reaches 45, which is the 46th anchored tick. The
            // flag stops a second explosion if the entity ticks again before it is removed.
            if (ticksSinceLanded >= PULL_DURATION_TICKS && !hasExploded) {
                hasExploded = true;
                explode(serverLevel);
                this.m_146870_();
            }
        }

        ticksSinceLanded++;
    }

    private void pullNearbyEntities(ServerLevel serverLevel) {
        AABB pullArea = new AABB(
                anchorPos.f_82479_ - PULL_RADIUS, anchorPos.f_82480_ - PULL_RADIUS, anchorPos.f_82481_ - PULL_RADIUS,
                anchorPos.f_82479_ + PULL_RADIUS, anchorPos.f_82480_ + PULL_RADIUS, anchorPos.f_82481_ + PULL_RADIUS);

        // The owner is excluded from the search. A null owner excludes nobody.
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, pullArea,
                e -> e != this.m_19749_());

        for (LivingEntity target : targets) {
            net.minecraft.world.phys.Vec3 toCenter = anchorPos.m_82546_(target.m_20182_());
            double distance = toCenter.m_82553_();
            // Targets almost at the centre are skipped, which also avoids normalizing a near-zero
            // vector.
            if (distance < 0.6) continue;

            // Linear falloff so close targets feel a stronger tug.
            double falloff = 1.0 - Math.min(1.0, distance / PULL_RADIUS);
            // At 4 blocks the falloff is 0.5, so the pull is 0.18 × 0.9 = 0.162 per tick. At 8
            // blocks or more, including the cube's corners, it bottoms out at 0.18 × 0.4 = 0.072.
            net.minecraft.world.phys.Vec3 pull = toCenter.m_82541_().m_82490_(PULL_STRENGTH * (0.4 + falloff));
            target.m_20256_(target.m_20184_().m_82549_(pull));
            // Flags the target so that its changed velocity is sent to clients.
            target.f_19864_ = true;
        }
    }

    private void spawnVortexParticles(ServerLevel serverLevel) {
        // A few abyssal shroud puffs orbiting the anchor, shrinking with the vortex.
        double t = (double) ticksSinceLanded / PULL_DURATION_TICKS;
        // The ring radius runs from 4.3 at count 0 down to 0.3 at count 45.
        double ringRadius = 4.0 * (1.0 - t) + 0.3;
        int particlesThisTick = 3;
        for (int i = 0; i < particlesThisTick; i++) {
            // The three puffs sit 120° apart and the ring turns 0.4 radians per game tick.
            double angle = serverLevel.m_46467_() * 0.4 + (i * (Math.PI * 2 / particlesThisTick));
            double px = anchorPos.f_82479_ + Math.cos(angle) * ringRadius;
            double pz = anchorPos.f_82481_ + Math.sin(angle) * ringRadius;
            serverLevel.m_8767_(ModParticles.ABYSSAL_SHROUD.get(),
                    px, anchorPos.f_82480_ + 0.3, pz,
                    1, 0.0, 0.01, 0.0, 0.0);
        }
    }

    private void explode(ServerLevel serverLevel) {
        double x = anchorPos.f_82479_;
        double y = anchorPos.f_82480_;
        double z = anchorPos.f_82481_;

        // Block interaction NONE gives the blast and its sound without breaking blocks. Entity
        // damage is applied separately below.
        serverLevel.m_255391_(this.m_19749_() != null ? this.m_19749_() : this, x, y, z, EXPLOSION_RADIUS, false, Level.ExplosionInteraction.NONE);

        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        DamageSource source = this.m_269291_().m_269036_(this, owner);
        AABB area = new AABB(
                x - EXPLOSION_RADIUS, y - EXPLOSION_RADIUS, z - EXPLOSION_RADIUS,
                x + EXPLOSION_RADIUS, y + EXPLOSION_RADIUS, z + EXPLOSION_RADIUS);

        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area,
                e -> e != this.m_19749_());
        for (LivingEntity target : targets) {
            // Every living entity in the cube takes the full 28 damage, with no falloff by
            // distance.
            target.m_6469_(source, DAMAGE);
        }
    }
}
