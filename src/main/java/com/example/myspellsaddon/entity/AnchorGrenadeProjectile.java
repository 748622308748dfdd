/*
 * A throwable grenade that stops at its first impact, riding along on a living entity or resting
 * where it hit a block, then after a fuse pulls that entity back to the spot the thrower stood on
 * when throwing and explodes there. The impact handler sets the stuck state and freezes motion.
 * From then on the tick handler skips normal flight physics, keeps the grenade on its target and
 * counts the fuse. On the server it then calls yankAndExplode once and removes the grenade.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class AnchorGrenadeProjectile extends ThrowableItemProjectile {

    private static final float DAMAGE = 12.0f;
    /**
     * Used both as the explosion radius and as the half-width of the damage cube, so the cube is 5
     * blocks on each side.
     */
    private static final float RADIUS = 2.5f;
    private static final int FUSE_TICKS = 40; // 2 seconds

    /**
     * Set only by the shooter constructor; when null, the blast centres on the grenade and no one
     * is pulled.
     */
    private Vec3 originPos;
    private LivingEntity stuckTo;
    private Vec3 stuckOffset = Vec3.f_82478_;
    /**
     * Counts only stuck ticks, so the fuse starts at impact rather than at the throw.
     */
    private int ticksAlive = 0;
    private boolean stuck = false;
    private boolean hasExploded = false;

    public AnchorGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public AnchorGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.ANCHOR_GRENADE.get(), shooter, level);
        this.originPos = shooter.m_20182_();
    }

    @Override
    protected Item m_7881_() {
        return ModItems.ANCHOR_GRENADE.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        // Returning once stuck stops a later hit from replacing the target or its offset.
        if (m_9236_().f_46443_ || stuck) return;
        if (result instanceof EntityHitResult entityHit
                && entityHit.m_82443_() instanceof LivingEntity target) {
            stuck = true;
            stuckTo = target;
            // Offset is grenade minus target position, e.g. grenade (10,65,3) and target (9,64,3)
            // give (1,1,0), kept on every later tick.
            stuckOffset = m_20182_().m_82546_(target.m_20182_());
        } else if (result instanceof BlockHitResult) {
            // A miss lies where it landed; its fuse runs all the same.
            stuck = true;
        }
        if (stuck) {
            // Freeze in place.
            m_20256_(Vec3.f_82478_);
            f_19794_ = true; // noPhysics
            m_20242_(true);  // setNoGravity
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // Handled via m_6532_.
    }

    @Override
    public void m_8119_() {
        if (stuck) {
            // If the target died while the grenade was attached,
            // the grenade just stays where it is until its fuse
            // runs out.
            if (stuckTo != null && stuckTo.m_6084_()) {
                m_6034_(
                        stuckTo.m_20185_() + stuckOffset.f_82479_,
                        stuckTo.m_20186_() + stuckOffset.f_82480_,
                        stuckTo.m_20189_() + stuckOffset.f_82481_
                );
            }
            // Don't call super — we don't want vanilla
            // physics (gravity, velocity) moving us after stuck.
            f_19797_++; // tickCount
            ticksAlive++;
            // hasExploded together with the removal keeps the blast from firing twice.
            if (!m_9236_().f_46443_ && ticksAlive >= FUSE_TICKS && !hasExploded) {
                hasExploded = true;
                yankAndExplode((ServerLevel) m_9236_());
                m_146870_();
            }
            return;
        }

        // Standard physics + effects while flying.
        super.m_8119_();
    }

    private void yankAndExplode(ServerLevel serverLevel) {
        // Teleport target to origin.
        if (stuckTo != null && stuckTo.m_6084_() && originPos != null) {
            stuckTo.m_6021_(
                    originPos.f_82479_,
                    originPos.f_82480_,
                    originPos.f_82481_
            );
        }
        // Without an origin, the blast and damage cube centre on the grenade's current position.
        double x = originPos != null ? originPos.f_82479_ : m_20185_();
        double y = originPos != null ? originPos.f_82480_ : m_20186_();
        double z = originPos != null ? originPos.f_82481_ : m_20189_();
        serverLevel.m_255391_(m_19749_() != null ? m_19749_() : this, x, y, z, RADIUS,
                false, Level.ExplosionInteraction.NONE);
        LivingEntity owner = m_19749_() instanceof LivingEntity le ? le : null;
        DamageSource source = m_269291_().m_269036_(this, owner);
        AABB area = new AABB(x - RADIUS, y - RADIUS, z - RADIUS,
                x + RADIUS, y + RADIUS, z + RADIUS);
        // The owner is left out, but the pulled target now stands at the origin, inside the cube,
        // and takes damage.
        List<LivingEntity> targets = serverLevel.m_6443_(
                LivingEntity.class, area, e -> e != owner);
        for (LivingEntity target : targets) {
            target.m_6469_(source, DAMAGE);
        }
    }
}
