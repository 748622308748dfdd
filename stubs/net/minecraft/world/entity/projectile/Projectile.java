// Stand-in of the host (Projectile): only the members the mod calls, written from those calls.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** A thrown or shot entity with an owner; hits are passed to onHit, which splits them by kind. */
public abstract class Projectile extends Entity {
    private Entity owner;
    private UUID ownerId;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(Entity owner) { // setOwner
        this.owner = owner;
        this.ownerId = owner != null ? owner.m_20148_() : null;
    }

    /** The owner, found again by its UUID after a load (getOwner). */
    public Entity m_19749_() {
        if (owner == null && ownerId != null) {
            for (Entity e : m_9236_().entities()) {
                if (ownerId.equals(e.m_20148_())) owner = e;
            }
        }
        return owner;
    }

    /** Sets the motion along (x, y, z) at the speed, scattered by inaccuracy, and faces it (shoot). */
    public void m_6686_(double x, double y, double z, float speed, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).m_82541_().m_82520_(
                f_19796_.m_188583_() * 0.0075 * inaccuracy,
                f_19796_.m_188583_() * 0.0075 * inaccuracy,
                f_19796_.m_188583_() * 0.0075 * inaccuracy).m_82490_(speed);
        m_20256_(dir);
        faceMotion();
        f_19859_ = m_146908_();
    }

    /** Turns the entity to face its motion, so m_20154_ points where it flies. */
    protected void faceMotion() {
        Vec3 v = m_20184_();
        double horizontal = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
        if (horizontal > 1.0E-7) m_146922_((float) Math.toDegrees(Math.atan2(-v.f_82479_, v.f_82481_)));
        if (v.m_82556_() > 1.0E-7) m_146926_((float) Math.toDegrees(Math.atan2(-v.f_82480_, horizontal)));
    }

    /** Living, not the owner, not removed (canHitEntity). */
    protected boolean m_5603_(Entity target) {
        return target instanceof LivingEntity && target != m_19749_() && target.m_6084_();
    }

    /** Passes an entity hit to m_5790_ and a block hit to m_8060_ (onHit). */
    protected void m_6532_(HitResult result) {
        if (result.m_6662_() == HitResult.Type.ENTITY) m_5790_((EntityHitResult) result);
        else if (result.m_6662_() == HitResult.Type.BLOCK) m_8060_((BlockHitResult) result);
    }

    protected void m_5790_(EntityHitResult result) {} // onHitEntity

    protected void m_8060_(BlockHitResult result) {} // onHitBlock

    @Override
    public void m_7380_(CompoundTag tag) {
        if (ownerId != null) tag.m_128362_("Owner", ownerId);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            ownerId = tag.m_128342_("Owner");
            owner = null;
        }
    }
}
