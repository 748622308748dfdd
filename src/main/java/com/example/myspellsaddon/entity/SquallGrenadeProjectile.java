/*
 * A thrown grenade that, on its first hit, pins itself at the hit point and lingers there as a
 * damage zone. The hit handler records the anchor, zeroes motion and sets landed. Each later tick
 * counts up, spawns six particles above the anchor and, every fourth tick, damages living entities
 * near it other than the owner, until the count reaches 100 and m_146870_ is called.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class SquallGrenadeProjectile extends ThrowableItemProjectile {

    private static final double RADIUS = 3.0D;
    private static final int LINGER_TICKS = 100; // 5 seconds
    private static final int DAMAGE_INTERVAL_TICKS = 4;
    private static final float DAMAGE_PER_TICK = 2.0f;

    /**
     * Set once on the first qualifying hit; the tick logic reads it only after landed is true.
     */
    private net.minecraft.world.phys.Vec3 anchor;
    private int ticksAlive = 0;
    private boolean landed = false;

    public SquallGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public SquallGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.SQUALL_GRENADE.get(), shooter, level);
    }

    @Override
    protected net.minecraft.world.item.Item m_7881_() {
        return ModItems.SQUALL_GRENADE.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // The landed flag keeps later hits from moving the first anchor.
        if (!this.m_9236_().f_46443_ && !landed) {
            landed = true;
            anchor = result.m_82450_();
            this.m_6034_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
            this.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
            this.f_19794_ = true;
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (!landed || this.m_9236_().f_46443_) return;

        // Counting starts on the first tick after landing, so ticks 1 to 99 run effects and tick
        // 100 ends the zone.
        ticksAlive++;
        if (ticksAlive >= LINGER_TICKS) {
            this.m_146870_();
            return;
        }

        ServerLevel serverLevel = (ServerLevel) this.m_9236_();
        for (int i = 0; i < 6; i++) {
            // A draw of 0.75 gives (0.75 - 0.5) * 3 * 2 = 1.5 blocks; draws in [0,1) keep offsets
            // within RADIUS.
            double ox = (f_19796_.m_188500_() - 0.5D) * RADIUS * 2;
            double oz = (f_19796_.m_188500_() - 0.5D) * RADIUS * 2;
            serverLevel.m_8767_(
                    ParticleTypes.f_123761_,
                    anchor.f_82479_ + ox,
                    anchor.f_82480_ + 2.0D,
                    anchor.f_82481_ + oz,
                    1, 0, 0, 0, 0
            );
        }

        // With an interval of 4, damage fires on ticks 4, 8, ... 96, which is 24 hits of 2.0 each.
        if (ticksAlive % DAMAGE_INTERVAL_TICKS == 0) {
            // If there is no living owner, owner is null and the filter excludes nobody.
            LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
            // The box extends RADIUS along each axis, making a 6-block cube, so its corners reach
            // beyond 3 blocks.
            AABB area = new AABB(
                    anchor.f_82479_ - RADIUS, anchor.f_82480_ - RADIUS, anchor.f_82481_ - RADIUS,
                    anchor.f_82479_ + RADIUS, anchor.f_82480_ + RADIUS, anchor.f_82481_ + RADIUS
            );
            List<LivingEntity> nearby = serverLevel.m_6443_(LivingEntity.class, area, e -> e != owner);
            for (LivingEntity target : nearby) {
                target.m_6469_(this.m_269291_().m_269425_(), DAMAGE_PER_TICK);
            }
        }
    }
}
