// Stand-in of the host (ProjectileUtil): only the members the mod calls, written from those calls.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Finding what a moving thing or a ray meets. */
public class ProjectileUtil {
    /**
     * What the entity meets on its way from its position along this tick's motion: the nearest entity
     * that passes the filter before the first solid block, else that block, else a miss
     * (getHitResultOnMoveVector).
     */
    public static HitResult m_278158_(Entity mover, Predicate<Entity> filter) {
        Level level = mover.m_9236_();
        Vec3 from = mover.m_20182_();
        Vec3 to = from.m_82549_(mover.m_20184_());
        HitResult blockHit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mover));
        if (blockHit.m_6662_() != HitResult.Type.MISS) to = blockHit.m_82450_();
        AABB search = new AABB(from, to).m_82400_(1.0 + Math.max(mover.m_20205_(), mover.m_20206_()));
        EntityHitResult entityHit = m_37304_(level, mover, from, to, search, filter);
        return entityHit != null ? entityHit : blockHit;
    }

    /**
     * The entity (other than the given one) in the box whose box, grown by 0.3, the segment from..to
     * passes through first, and that passes the filter; null if none (getEntityHitResult).
     */
    public static EntityHitResult m_37304_(Level level, Entity self, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter) {
        Entity best = null;
        Vec3 bestPoint = null;
        double bestDist = Double.MAX_VALUE;
        for (Entity e : level.m_6249_(self, box, filter)) {
            Optional<Vec3> point = e.m_20191_().m_82400_(0.3).m_82371_(from, to);
            if (point.isPresent()) {
                double d = from.m_82557_(point.get());
                if (d < bestDist) {
                    best = e;
                    bestPoint = point.get();
                    bestDist = d;
                }
            }
        }
        return best == null ? null : new EntityHitResult(best, bestPoint);
    }
}
