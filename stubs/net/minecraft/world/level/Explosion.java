// Stand-in of the host (Explosion): what Level.m_255391_ returns.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** One blast: hurts and pushes the entities around it, less with distance; breaks no blocks. */
public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x, y, z;
    private final float radius;
    private int hit;

    Explosion(Level level, Entity source, double x, double y, double z, float radius) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    void hurtEntities() {
        double reach = radius * 2.0;
        Entity causing = source instanceof Projectile p ? p.m_19749_() : source;
        DamageSource damage = level.m_269111_().m_269036_(source, causing);
        AABB area = new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach);
        for (Entity e : level.m_6443_(Entity.class, area, e -> e != source && !e.m_20147_())) {
            Vec3 away = e.m_20182_().m_82520_(-x, e.m_20206_() * 0.5 - y, -z);
            double dist = away.m_82553_();
            if (dist > reach) continue;
            double impact = 1.0 - dist / reach;
            // Damage here is linear, radius * 4 at the centre down to nothing at reach, ignoring
            // cover; Minecraft scales a quadratic formula by how much of the entity the blast can
            // see.
            if (e.m_6469_(damage, (float) (radius * 4.0 * impact))) hit++;
            e.m_20256_(e.m_20184_().m_82549_(away.m_82541_().m_82490_(impact)));
            e.f_19864_ = true;
        }
    }

    int hit() {
        return hit;
    }
}
