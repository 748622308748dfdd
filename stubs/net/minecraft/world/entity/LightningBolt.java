// Stand-in of the host (LightningBolt): only the members the mod calls, written from those calls.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * A lightning strike: on its first tick it is recorded in the level's events and, unless visual only,
 * hurts (5) and sets on fire (8 s) every entity within 3 blocks; it is gone after 3 ticks.
 */
public class LightningBolt extends Entity {
    private boolean visualOnly;
    private ServerPlayer cause;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void m_20874_(boolean visualOnly) { this.visualOnly = visualOnly; } // setVisualOnly

    public void m_20879_(ServerPlayer cause) { this.cause = cause; } // setCause

    @Override
    public void m_8119_() {
        super.m_8119_();
        Level level = m_9236_();
        if (f_19797_ == 1 && !level.f_46443_) {
            int hit = 0;
            if (!visualOnly) {
                double x = m_20185_(), y = m_20186_(), z = m_20189_();
                DamageSource source = new DamageSource("lightningBolt", this, cause);
                for (Entity e : level.m_6443_(Entity.class, new AABB(x - 3, y - 3, z - 3, x + 3, y + 9, z + 3), e -> e != this)) {
                    if (e.m_6469_(source, 5.0f)) hit++;
                    e.m_20254_(8);
                }
            }
            level.events.add(new Level.WorldEvent("lightning", visualOnly ? "visual" : "strike",
                    m_20185_(), m_20186_(), m_20189_(), hit));
        }
        if (f_19797_ >= 3) m_146870_();
    }
}
