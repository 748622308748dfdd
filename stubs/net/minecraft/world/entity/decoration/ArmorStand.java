// Stand-in of the host (ArmorStand): only the members the mod calls, written from those calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A stand that wears equipment; only explosions break it (other damage does nothing). */
public class ArmorStand extends LivingEntity {
    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    public ArmorStand(Level level, double x, double y, double z) {
        this(EntityType.f_20529_, level);
        this.m_6034_(x, y, z);
    }

    /** setShowArms: not kept, nothing here renders it */
    public void m_31675_(boolean showArms) {
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_9236_().f_46443_ || this.m_213877_() || this.m_20147_()) return false;
        // In the host, player hits and fire also break it.
        if (!source.m_19385_().equals("explosion")) return false;
        this.m_146870_();
        return true;
    }
}
