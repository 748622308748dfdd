// Stand-in of the host (DamageSources): the damage sources a level hands out (level.m_269111_(), entity.m_269291_()).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Each source here carries only a message id, unlike the game's, where every source holds a
 * registered damage type with its tags and scaling.
 */
public class DamageSources {
    private final DamageSource magic = new DamageSource("magic", null, null);
    private final DamageSource onFire = new DamageSource("onFire", null, null);
    private final DamageSource drown = new DamageSource("drown", null, null);
    private final DamageSource generic = new DamageSource("generic", null, null);

    /** magic */
    public DamageSource m_269425_() {
        return magic;
    }

    /** onFire */
    public DamageSource m_269549_() {
        return onFire;
    }

    /** drown */
    public DamageSource m_269063_() {
        return drown;
    }

    /** generic */
    public DamageSource m_269264_() {
        return generic;
    }

    /** explosion(direct, causing) */
    public DamageSource m_269036_(Entity direct, Entity causing) {
        return new DamageSource("explosion", direct, causing);
    }

    /** indirectMagic(direct, causing) */
    public DamageSource m_269104_(Entity direct, Entity causing) {
        return new DamageSource("indirectMagic", direct, causing);
    }

    /** mobAttack(attacker) */
    public DamageSource m_269333_(LivingEntity attacker) {
        return new DamageSource("mob", attacker, attacker);
    }
}
