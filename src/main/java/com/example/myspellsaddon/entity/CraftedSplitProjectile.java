package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Standard {@link CraftedImpactProjectile} behavior, plus: on impact, spawns
 * secondary projectiles through the shared
 * {@code SpellMakerUtil.spawnSplitSecondaries} helper, using the impact
 * position, the current flight direction (or +Z when nearly stationary)
 * and this projectile's params.
 */
public class CraftedSplitProjectile extends CraftedImpactProjectile {

    /**
     * Kept from configure() and passed to the split helper on impact. It stays null if configure()
     * is never called.
     */
    private ParamValues values;

    public CraftedSplitProjectile(EntityType<? extends CraftedImpactProjectile> t, Level l) { super(t, l); }
    public CraftedSplitProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_SPLIT.get(), level, shooter);
    }

    @Override
    public void configure(ParamValues values) {
        super.configure(values);
        this.values = values;
    }

    @Override
    protected void onImpact(ServerLevel sl) {
        // The parent impact handling runs before the secondaries spawn.
        super.onImpact(sl);
        LivingEntity owner = (m_19749_() instanceof LivingEntity le) ? le : null;
        Vec3 motion = m_20184_();
        // Below the 0.01 threshold the direction falls back to +Z. The vertical part is made
        // non-negative, so motion (1, -1, 0) aims along (1, 1, 0).
        Vec3 dir = motion.m_82556_() > 0.01 ? new Vec3(motion.f_82479_, Math.abs(motion.f_82480_), motion.f_82481_).m_82541_() : new Vec3(0, 0, 1);
        SpellMakerUtil.spawnSplitSecondaries(sl, owner, m_20182_(), dir, values);
    }
}
