/*
 * Reuses CraftedImpactProjectile under the CRAFTED_ARC_DIVE entity type and changes only the value
 * m_7139_ returns.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.level.Level;

/**
 * A crafted impact projectile that flies in an arc with its own gravity value.
 */
public class CraftedArcDiveProjectile extends CraftedImpactProjectile {
    public CraftedArcDiveProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedArcDiveProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_ARC_DIVE.get(), level, shooter);
    }

    /**
     * A fixed 0.03, below the 0.05 that CoreGrenadeProjectile returns from the same method.
     */
    @Override protected float m_7139_() { return 0.03f; }
}
