// Stand-in of the host (PathNavigation): walks (or flies/swims) a mob straight toward a point or an entity.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    /** Blocks per tick per point of the movement-speed attribute. */
    private static final double STEP_PER_SPEED = 0.5D;
    private static final double ARRIVED_SQR = 0.5D * 0.5D;

    private final Mob mob;
    private Vec3 targetPos;
    private Entity targetEntity;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /** moveTo(x, y, z, speedModifier) */
    public boolean m_26519_(double x, double y, double z, double speedModifier) {
        this.targetEntity = null;
        this.targetPos = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
        return true;
    }

    /** moveTo(entity, speedModifier): follows the entity while it moves. */
    public boolean m_5624_(Entity entity, double speedModifier) {
        this.targetEntity = entity;
        this.targetPos = entity.m_20182_();
        this.speedModifier = speedModifier;
        return true;
    }

    /** stop */
    public void m_26573_() {
        this.targetEntity = null;
        this.targetPos = null;
    }

    /** tick: sets the mob's motion one step toward the target (3D for flying and swimming mobs). */
    public void m_7638_() {
        if (targetPos == null) return;
        if (targetEntity != null) {
            if (targetEntity.m_213877_()) {
                m_26573_();
                return;
            }
            targetPos = targetEntity.m_20182_();
        }
        Vec3 to = targetPos.m_82546_(mob.m_20182_());
        boolean free = mob.movesIn3D();
        if (!free) to = new Vec3(to.f_82479_, 0.0D, to.f_82481_);
        if (to.m_82556_() <= ARRIVED_SQR) {
            if (targetEntity == null) m_26573_();
            Vec3 v = mob.m_20184_();
            mob.m_20334_(0.0D, free ? 0.0D : v.f_82480_, 0.0D);
            return;
        }
        double step = Math.min(mob.movementSpeed() * speedModifier * STEP_PER_SPEED, to.m_82553_());
        Vec3 move = to.m_82541_().m_82490_(step);
        Vec3 v = mob.m_20184_();
        mob.m_20334_(move.f_82479_, free ? move.f_82480_ : v.f_82480_, move.f_82481_);
        mob.m_146922_((float) (Math.toDegrees(Math.atan2(move.f_82481_, move.f_82479_)) - 90.0D));
    }
}
