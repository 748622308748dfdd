package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

// A thrown grenade that flies straight for FOCUS_DISTANCE blocks (or until it hits something), then
// splits into a fan of MagicMissileBoltProjectiles launched from where it split.
public class SandhawkGrenadeProjectile extends ThrowableItemProjectile {

    // Distance from the launch point at which the grenade splits into bolts.
    private static final double FOCUS_DISTANCE = 6.0d;
    // Bolt speed at launch, in blocks per tick.
    private static final double BOLT_SPEED = 1.4d;

    // Launch lanes as { lateral, vertical } offsets added to the flight direction before normalizing.
    private static final double[][] SPREAD_OFFSETS = {
            {-1.0,  0.15},   // left-up
            { 1.0,  0.15},   // right-up
            {-0.65, 0.05}, { 0.65, 0.05},
            {-0.3, -0.05}, { 0.3, -0.05},
            { 0.0, 0.25},    // straight up-lean
            { 0.0,-0.20},    // straight down-lean
    };

    private Vec3 origin;
    private boolean split = false;

    public SandhawkGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> entityType, Level level) {
        super(entityType, level);
    }

    public SandhawkGrenadeProjectile(Level level, LivingEntity thrower) {
        super(ModEntities.SANDHAWK_GRENADE.get(), thrower, level);
    }

    @Override
    protected net.minecraft.world.item.Item m_7881_() {
        return ModItems.SANDHAWK_GRENADE.get(); // getDefaultItem — the grenade's render item
    }

    @Override
    protected float m_7139_() {
        return 0.0F; // getGravity — fly straight instead of arcing down
    }

    @Override
    public void m_8119_() {
        if (origin == null) {
            origin = this.m_20182_();
        }
        super.m_8119_(); // tick the flight
        if (!split && !this.m_9236_().f_46443_) {
            double travelled = this.m_20182_().m_82554_(origin);
            if (travelled >= FOCUS_DISTANCE) {
                split((ServerLevel) this.m_9236_());
            }
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result); // resolve the impact (entity hit / break)
        // A hit before the focus distance splits the grenade where it lands.
        if (!split && !this.m_9236_().f_46443_) {
            split((ServerLevel) this.m_9236_());
        }
    }

    // Splits the grenade into one bolt per spread lane at its current position, then removes it.
    private void split(ServerLevel level) {
        if (split) return;
        split = true;

        LivingEntity shooter = this.m_19749_() instanceof LivingEntity le ? le : null;
        Vec3 skinPos = this.m_20182_();
        // Forward axis: the current direction of travel, falling back to +Z when nearly stationary.
        Vec3 forward = this.m_20184_().m_82556_() > 0.01 ? this.m_20184_().m_82541_() : new Vec3(0, 0, 1);
        // Orthonormal right/up basis perpendicular to forward, for laterally fanning the volley.
        Vec3 worldUp = Math.abs(forward.f_82480_) > 0.99 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 right = forward.m_82537_(worldUp).m_82541_();
        Vec3 up = right.m_82537_(forward).m_82541_();

        for (double[] off : SPREAD_OFFSETS) {
            Vec3 dir = forward.m_82549_(right.m_82490_(off[0])).m_82549_(up.m_82490_(off[1])).m_82541_();
            MagicMissileBoltProjectile bolt = new MagicMissileBoltProjectile(this.m_9236_(), shooter);
            bolt.m_6034_(skinPos.f_82479_, skinPos.f_82480_, skinPos.f_82481_);
            bolt.m_20256_(dir.m_82490_(BOLT_SPEED));
            level.m_7967_(bolt);
        }

        this.m_146870_(); // the grenade is consumed — the bolts carry on from here
    }
}
