package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * WHIPLASH — après 20 ticks (~1 s), la grenade se réoriente une seule fois vers
 * l'entité vivante la plus proche (hors lanceur) dans un rayon de 12 blocs autour
 * d'elle, en gardant sa vitesse initiale. Si aucune cible n'est trouvée, elle
 * continue tout droit.
 *
 * Dégâts : 45 sans redirection, 60 si elle a été redirigée vers une cible.
 */
public class WhiplashGrenadeProjectile extends TrajectoryGrenadeProjectile {

    private static final float BASE_DAMAGE = 45f;
    private static final float REDIRECT_DAMAGE = 60f;
    private static final float RADIUS = 4.0f;
    private static final int TRIGGER_TICK = 20;
    private static final double SEARCH_RADIUS = 12.0;

    private boolean triggered = false;
    private boolean redirected = false;

    public WhiplashGrenadeProjectile(EntityType<? extends TrajectoryGrenadeProjectile> type, Level level) {
        super(type, level);
    }

    public WhiplashGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.WHIPLASH_GRENADE.get(), shooter, level);
    }

    @Override protected Item m_7881_() { return ModItems.WHIPLASH_GRENADE.get(); }
    @Override protected float getDamage() { return redirected ? REDIRECT_DAMAGE : BASE_DAMAGE; }
    @Override protected float getExplosionRadius() { return RADIUS; }

    @Override
    protected Vec3 reshapeVelocity(Vec3 current, int tickCount) {
        if (triggered) return current;
        if (tickCount < TRIGGER_TICK) return current;
        triggered = true;

        AABB searchBox = this.m_20191_().m_82400_(SEARCH_RADIUS);
        List<LivingEntity> nearby = this.m_9236_().m_6443_(
                LivingEntity.class, searchBox,
                ent -> ent != this.m_19749_() && ent.m_6084_()
        );
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity ent : nearby) {
            double d = ent.m_20280_(this);
            if (d < bestDist) { bestDist = d; best = ent; }
        }
        if (best == null) return current;
        redirected = true;

        Vec3 targetPos = best.m_20191_().m_82399_();
        Vec3 toTarget = targetPos.m_82546_(this.m_20182_());
        if (toTarget.m_82556_() < 1.0e-6) return current;
        return toTarget.m_82541_().m_82490_(initialSpeed);
    }
}
