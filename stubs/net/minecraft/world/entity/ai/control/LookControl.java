// Stand-in of the host (LookControl): turns a mob's head (and body) toward what it looks at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /** setLookAt(entity, maxYawChange, maxPitchChange): faces the entity's eyes at once (turn limits ignored). */
    public void m_24960_(Entity entity, float maxYaw, float maxPitch) {
        Vec3 from = mob.m_146892_();
        Vec3 to = entity.m_146892_();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        mob.m_5616_(yaw);
        mob.m_146926_(pitch);
    }
}
