/*
 * Implements a grenade that strikes twice. It moves under the superclass m_8119_ until m_6532_
 * runs, then stops, sets f_19794_ and, when f_46443_ is false, blasts at the impact point.
 * ticksSinceImpact stays at -1 until impact and then counts calls. After MIRROR_DELAY_TICKS it
 * blasts again at originPos and removes itself. Both blasts go through explodeAt, which deals the
 * fixed DAMAGE to every LivingEntity in a cube of half-side RADIUS, except the owner.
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
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class MirrorGrenadeProjectile extends ThrowableItemProjectile {

    private static final float DAMAGE = 80.0F;
    private static final float RADIUS = 4.0F;
    private static final int MIRROR_DELAY_TICKS = 20;

    /**
     * Only the shooter constructor sets this; with the other constructor it stays null, and the
     * delayed blast falls back to the current position.
     */
    private Vec3 originPos;
    private int ticksSinceImpact = -1;
    private boolean hasMirrored = false;

    public MirrorGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public MirrorGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.MIRROR_GRENADE.get(), shooter, level);
        this.originPos = shooter.m_20182_();
    }

    @Override
    protected Item m_7881_() {
        return ModItems.MIRROR_GRENADE.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Repeat hits return here, so they neither restart the delay nor blast again.
        if (this.ticksSinceImpact >= 0) {
            return;
        }
        this.ticksSinceImpact = 0;
        this.m_20256_(Vec3.f_82478_);
        this.f_19794_ = true;
        if (!this.m_9236_().f_46443_) {
            this.explodeAt((ServerLevel) this.m_9236_(), this.m_20182_());
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {}

    @Override
    public void m_8119_() {
        // Before impact, all movement and collision is left to the superclass.
        if (this.ticksSinceImpact < 0) {
            super.m_8119_();
            return;
        }

        this.m_20256_(Vec3.f_82478_);

        // Impact sets the counter to 0, so it reaches 20 on the twentieth call afterwards, and the
        // second blast happens then.
        this.ticksSinceImpact++;
        if (this.m_9236_().f_46443_ || this.ticksSinceImpact < MIRROR_DELAY_TICKS || this.hasMirrored) {
            return;
        }
        this.hasMirrored = true;
        // hasMirrored is set before the blast, so a later call cannot trigger a third one.
        this.explodeAt((ServerLevel) this.m_9236_(), this.originPos != null ? this.originPos : this.m_20182_());
        this.m_146870_();
    }

    private void explodeAt(ServerLevel serverLevel, Vec3 pos) {
        double x = pos.f_82479_;
        double y = pos.f_82480_;
        double z = pos.f_82481_;

        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        DamageSource source = this.m_269291_().m_269036_(this, owner);

        serverLevel.m_255391_(owner != null ? owner : this, x, y, z, RADIUS, false, Level.ExplosionInteraction.NONE);

        AABB area = new AABB(x - RADIUS, y - RADIUS, z - RADIUS, x + RADIUS, y + RADIUS, z + RADIUS);
        // The owner is excluded from both blasts; each other target takes the full 80 damage at
        // any distance within the cube.
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area, e -> e != owner);
        for (LivingEntity target : targets) {
            target.m_6469_(source, DAMAGE);
        }
    }
}
