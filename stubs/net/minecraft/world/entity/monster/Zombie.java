// Stand-in of the host (Zombie): a plain vanilla zombie, so a run can put a mob beside a spell; it has no goals here.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Zombie extends PathfinderMob implements Enemy {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    /** getMobType: zombies are undead (the vex and evoker that borrow this class are not). */
    @Override
    public net.minecraft.world.entity.MobType m_6336_() {
        return m_6095_() == EntityType.f_20501_ ? net.minecraft.world.entity.MobType.f_21641_ : super.m_6336_();
    }

    /** createAttributes: 20 health, slow, 3 attack damage. */
    @Override
    protected AttributeSupplier.Builder standInDefaultAttributes() {
        return Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.23D).m_22268_(Attributes.f_22281_, 3.0D);
    }
}
