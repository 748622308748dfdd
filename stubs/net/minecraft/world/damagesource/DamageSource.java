// Stand-in of the host (DamageSource): only the members the mod calls, written from those calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** What hurt an entity: a damage type name, the entity that hit (direct) and the one behind it (causing). */
public class DamageSource {
    private final String msgId;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** getMsgId: the damage type's name (magic, onFire, explosion, ...). */
    public String m_19385_() {
        return msgId;
    }

    /** getEntity: the causing entity (the owner of a projectile, the attacker). */
    public Entity m_7639_() {
        return causingEntity;
    }

    /** getDirectEntity: the entity that actually hit. */
    public Entity m_7640_() {
        return directEntity;
    }

    public boolean isFire() {
        return msgId.equals("onFire") || msgId.equals("inFire");
    }

    @Override
    public String toString() {
        return msgId + (causingEntity != null ? " by " + causingEntity : "");
    }
}
