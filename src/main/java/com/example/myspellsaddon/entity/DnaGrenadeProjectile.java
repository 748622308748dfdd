package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * DNA Grenade: flat trajectory with a double helix. Two orbiter projectiles spawn
 * alongside and circle on opposite sides of the main grenade's path. On detonation,
 * both orbiters break away in opposite directions and explode on their own.
 */
public class DnaGrenadeProjectile extends TrajectoryGrenadeProjectile {

    private static final float DAMAGE = 50.0f;
    private static final float RADIUS = 4.0f;

    private static final double HELIX_RADIUS = 0.5;
    private static final double HELIX_ANGULAR_SPEED = 0.5; // radians per tick
    private static final double DETACH_SPEED = 1.0;

    private DnaOrbiterProjectile orbiterA;
    private DnaOrbiterProjectile orbiterB;
    private double helixAngle = 0.0;
    private boolean orbitersSpawned = false;

    public DnaGrenadeProjectile(EntityType<? extends TrajectoryGrenadeProjectile> type, Level level) { super(type, level); }
    public DnaGrenadeProjectile(Level level, LivingEntity shooter) { super(ModEntities.DNA_GRENADE.get(), shooter, level); }

    @Override protected Item m_7881_() { return ModItems.DNA_GRENADE.get(); }
    @Override protected float getDamage() { return DAMAGE; }
    @Override protected float getExplosionRadius() { return RADIUS; }

    @Override
    protected Vec3 reshapeVelocity(Vec3 velocity, int tick) {
        // Velocity stays flat (never modified)
        if (velocity.m_82556_() < 1e-6) return velocity;
        Vec3 vel = velocity.m_82541_();

        // Spawn orbiters on the first server-side call
        if (!orbitersSpawned && m_9236_() instanceof ServerLevel serverLevel) {
            orbitersSpawned = true;
            LivingEntity owner = m_19749_() instanceof LivingEntity le ? le : null;
            orbiterA = new DnaOrbiterProjectile(m_9236_(), owner);
            orbiterB = new DnaOrbiterProjectile(m_9236_(), owner);
            orbiterA.m_6034_(m_20185_(), m_20186_(), m_20189_());
            orbiterB.m_6034_(m_20185_(), m_20186_(), m_20189_());
            serverLevel.m_7967_(orbiterA);
            serverLevel.m_7967_(orbiterB);
        }

        if (orbiterA == null || orbiterB == null) return velocity;

        // Spin helix around the velocity direction
        helixAngle += HELIX_ANGULAR_SPEED;

        // Two offsets perpendicular to velocity, opposite directions
        Vec3 worldUp = Math.abs(vel.f_82480_) > 0.99 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 side = vel.m_82537_(worldUp).m_82541_();
        Vec3 up = side.m_82537_(vel).m_82541_();

        Vec3 offsetA = side.m_82490_(Math.cos(helixAngle)).m_82549_(up.m_82490_(Math.sin(helixAngle))).m_82490_(HELIX_RADIUS);
        Vec3 offsetB = offsetA.m_82490_(-1.0);

        orbiterA.followTo(m_20182_().m_82549_(offsetA));
        orbiterB.followTo(m_20182_().m_82549_(offsetB));

        return velocity; // velocity unchanged
    }

    @Override
    protected void onExplode(ServerLevel level) {
        // Detach orbiters in opposite directions before the grenade dies
        Vec3 vel = m_20184_();
        Vec3 forward = vel.m_82556_() > 1e-6 ? vel.m_82541_() : new Vec3(0, 0, 1);
        if (orbiterA != null && orbiterB != null) {
            Vec3 worldUp = Math.abs(forward.f_82480_) > 0.99 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
            Vec3 side = forward.m_82537_(worldUp).m_82541_();
            Vec3 up = side.m_82537_(forward).m_82541_();

            Vec3 dirA = side.m_82490_(-Math.sin(helixAngle)).m_82549_(up.m_82490_(Math.cos(helixAngle)));
            Vec3 dirB = dirA.m_82490_(-1.0);
            orbiterA.detach(dirA.m_82541_().m_82490_(DETACH_SPEED));
            orbiterB.detach(dirB.m_82541_().m_82490_(DETACH_SPEED));
        }

        // Main explosion
        explode(level, getDamage(), getExplosionRadius());
    }
}
