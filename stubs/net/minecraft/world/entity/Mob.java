// Stand-in of the host (Mob): only the members the mod calls, written from those calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A living entity with AI: goal and target selectors, a target, look control and navigation. */
public abstract class Mob extends LivingEntity {
    /** goalSelector, targetSelector */
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    private final LookControl lookControl;
    private final PathNavigation navigation;
    private LivingEntity target;
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.navigation = new PathNavigation(this);
        this.m_8099_();
    }

    /** registerGoals: subclasses add their goals here. */
    protected void m_8099_() {
    }

    @Override
    protected AttributeSupplier.Builder standInDefaultAttributes() {
        return m_21552_();
    }

    /** createMobAttributes */
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22266_(Attributes.f_22281_);
    }

    /** getTarget */
    public LivingEntity m_5448_() {
        return target;
    }

    /** setTarget */
    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    /** getLookControl */
    public LookControl m_21563_() {
        return lookControl;
    }

    /** getNavigation */
    public PathNavigation m_21573_() {
        return navigation;
    }

    /** setNoAi */
    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    /** setPersistenceRequired: mobs never despawn here, so nothing to keep */
    public void m_21530_() {
    }

    /** finalizeSpawn: nothing to roll here; returns the group data it was given. */
    public SpawnGroupData m_6518_(ServerLevel level, DifficultyInstance difficulty, MobSpawnType reason,
                                  SpawnGroupData groupData, CompoundTag tag) {
        return groupData;
    }

    /** lookAt(entity, maxYaw, maxPitch): turns the body and head toward the entity. */
    public void m_21391_(Entity entity, float maxYaw, float maxPitch) {
        Vec3 d = entity.m_146892_().m_82546_(this.m_146892_());
        float yaw = (float) (Math.toDegrees(Math.atan2(d.f_82481_, d.f_82479_)) - 90.0D);
        float pitch = (float) -Math.toDegrees(Math.atan2(d.f_82480_, Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_)));
        this.m_146922_(yaw);
        this.m_146926_(pitch);
        this.m_5616_(yaw);
        this.f_20883_ = yaw;
    }

    /** serverAiStep: a dead target is dropped; target goals then goals (in full every other tick); navigation. */
    @Override
    protected void serverAiStep() {
        if (noAi) return;
        if (target != null && !target.m_6084_()) target = null;
        if (this.f_19797_ % 2 != 0 && this.f_19797_ > 1) {
            f_21346_.tickRunningGoals(false);
            f_21345_.tickRunningGoals(false);
        } else {
            f_21346_.m_25373_();
            f_21345_.m_25373_();
        }
        navigation.m_7638_();
    }

    /** A mob without AI does not move by itself. */
    @Override
    protected void travel() {
        if (!noAi) super.travel();
    }

    /** Whether navigation moves this mob in 3D (flying, swimming) rather than over the ground. */
    public boolean movesIn3D() {
        return this.m_20068_();
    }

    /** Blocks per tick the navigation uses as the mob's base speed. */
    public double movementSpeed() {
        return m_21133_(Attributes.f_22279_);
    }
}
