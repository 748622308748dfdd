// Stand-in of the host (Parrot): only the members the mod calls, written from those calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** A bird: navigates in 3D at its flying speed. */
public class Parrot extends PathfinderMob {
    public Parrot(EntityType<? extends Parrot> type, Level level) {
        super(type, level);
    }

    /** createAttributes */
    public static AttributeSupplier.Builder m_29438_() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 6.0D)
                .m_22268_(Attributes.f_22280_, 0.4D)
                .m_22268_(Attributes.f_22279_, 0.2D);
    }

    @Override
    protected AttributeSupplier.Builder standInDefaultAttributes() {
        return m_29438_();
    }

    @Override
    public boolean movesIn3D() {
        return true;
    }

    @Override
    public double movementSpeed() {
        return m_21133_(Attributes.f_22280_);
    }
}
