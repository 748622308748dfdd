// Stand-in of the host (Bee): only the members the mod calls, written from those calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** A flying insect: navigates in 3D at its flying speed. */
public class Bee extends PathfinderMob {
    public Bee(EntityType<? extends Bee> type, Level level) {
        super(type, level);
    }

    /** createAttributes */
    public static AttributeSupplier.Builder m_27858_() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 10.0D)
                .m_22268_(Attributes.f_22280_, 0.6D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22281_, 2.0D);
    }

    @Override
    protected AttributeSupplier.Builder standInDefaultAttributes() {
        return m_27858_();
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
