// Stand-in of the host (Cod): only the members the mod calls, written from those calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A fish: in water (m_20069_) it swims in 3D without gravity; out of water it falls and loses air,
 * and once out of air takes 2 drowning damage each second.
 */
public class Cod extends PathfinderMob {
    public Cod(EntityType<? extends Cod> type, Level level) {
        super(type, level);
    }

    /** createAttributes */
    public static AttributeSupplier.Builder m_27495_() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 3.0D);
    }

    @Override
    protected AttributeSupplier.Builder standInDefaultAttributes() {
        return m_27495_();
    }

    @Override
    public boolean movesIn3D() {
        return this.m_20069_();
    }

    @Override
    protected void serverAiStep() {
        if (this.m_20069_()) {
            this.m_20301_(this.m_6062_());
        } else {
            this.m_20301_(this.m_20146_() - 1);
            if (this.m_20146_() <= -20) {
                this.m_20301_(0);
                this.m_6469_(this.m_269291_().m_269063_(), 2.0F);
                if (!this.m_6084_()) return;
            }
        }
        super.serverAiStep();
    }

    @Override
    protected void travel() {
        if (!this.m_20069_()) {
            super.travel();
            return;
        }
        Vec3 motion = this.m_20184_();
        if (motion.m_82556_() > 1.0E-7D) this.m_6478_(net.minecraft.world.entity.MoverType.SELF, motion);
        this.m_20256_(this.m_20184_().m_82490_(0.9D));
    }
}
