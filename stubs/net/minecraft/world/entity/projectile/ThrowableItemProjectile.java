// Stand-in of the host (ThrowableItemProjectile): only the members the mod calls, written from those calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A thrown item (snowball-like). Each tick: the base tick, then the first living entity box (not the
 * owner) or solid block on the path of this tick's motion goes to onHit (m_6532_); then it moves by its
 * motion (taken after onHit, which may change it), slows (0.99, 0.8 in water) and falls by m_7139_.
 */
public abstract class ThrowableItemProjectile extends Projectile {
    private ItemStack item;

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    /** Starts just below the shooter's eyes, owned by the shooter. */
    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_146892_().f_82480_ - 0.1, shooter.m_20189_());
        m_5602_(shooter);
    }

    protected abstract Item m_7881_(); // getDefaultItem

    /** The item shown for the projectile: a stack of the default item (getItem). */
    public ItemStack m_7846_() {
        if (item == null) item = new ItemStack(m_7881_());
        return item;
    }

    public void m_37446_(ItemStack stack) { // setItem
        this.item = stack;
    }

    protected float m_7139_() { // getGravity
        return 0.03f;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        if (hit.m_6662_() != HitResult.Type.MISS && !m_213877_()) m_6532_(hit);
        Vec3 v = m_20184_();
        double nx = m_20185_() + v.f_82479_, ny = m_20186_() + v.f_82480_, nz = m_20189_() + v.f_82481_;
        faceMotion();
        v = v.m_82490_(m_20069_() ? 0.8 : 0.99);
        if (!m_20068_()) v = v.m_82520_(0, -m_7139_(), 0);
        m_20256_(v);
        m_6034_(nx, ny, nz);
    }
}
