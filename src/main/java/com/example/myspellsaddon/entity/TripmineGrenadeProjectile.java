/*
 * A thrown mine that moves like a normal throwable until its first hit. That hit arms it: velocity
 * is zeroed, f_19794_ is set and m_20242_(true) is called. Once armed, m_8119_ skips the parent
 * tick, pins velocity at zero and, on the server, counts lifetimeTicks. Each tick it explodes if a
 * living entity other than the owner is inside the trigger cube, and it is removed quietly at 2400
 * ticks. The armed flag and the tick count are written to NBT, so a reloaded mine resumes planted
 * with its remaining time.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Thrown mine: flies normally until it hits something, then stays where it
 * landed for up to 2 minutes. When a living entity other than the thrower comes
 * within TRIGGER_RANGE it explodes; if nothing triggers it, it disappears.
 */
public class TripmineGrenadeProjectile extends ThrowableItemProjectile {

    private static final int MAX_LIFETIME_TICKS = 2400; // 2 minutes planted
    /**
     * The trigger area is a cube 5 blocks wide centred on the mine. Entities near its corners are
     * farther than 2.5 blocks in a straight line but still set it off.
     */
    private static final double TRIGGER_RANGE = 2.5;

    /**
     * damage and explosionRadius can be changed through the setters, but they are not saved to
     * NBT. A reloaded mine goes back to 18 damage and a radius of 3.0.
     */
    private float damage = 18.0f;
    private float explosionRadius = 3.0f;

    /**
     * Changes only from false to true: on the first server-side hit, or when read back as true
     * from NBT.
     */
    private boolean armed = false;
    private int lifetimeTicks = 0;

    public TripmineGrenadeProjectile(final EntityType<? extends ThrowableItemProjectile> entityType, final Level level) {
        super(entityType, level);
    }

    public TripmineGrenadeProjectile(final Level level, final LivingEntity thrower) {
        super(ModEntities.TRIPMINE_GRENADE.get(), thrower, level);
    }

    public void setDamage(final float damage) { this.damage = damage; }
    public void setExplosionRadius(final float r) { this.explosionRadius = r; }

    @Override
    public void m_7380_(final CompoundTag tag) {
        super.m_7380_(tag);
        // The keys must match those read in m_7378_.
        tag.m_128379_("Armed", this.armed);
        tag.m_128405_("LifetimeTicks", this.lifetimeTicks);
    }

    @Override
    public void m_7378_(final CompoundTag tag) {
        super.m_7378_(tag);
        this.armed = tag.m_128471_("Armed");
        this.lifetimeTicks = tag.m_128451_("LifetimeTicks");
        // f_19794_ is not restored from its own key here, so it is set again from the armed flag.
        if (this.armed) this.f_19794_ = true; // planted mines keep ignoring block collision
    }

    @Override
    protected Item m_7881_() {
        return ModItems.TRIPMINE_GRENADE.get();
    }

    @Override
    public void m_8119_() {
        if (!this.armed) super.m_8119_(); // normal flight until it lands
        else {
            this.m_20256_(Vec3.f_82478_); // planted: hold it in place
            // f_19797_ is advanced by hand because the parent tick that would advance it is
            // skipped once armed.
            this.f_19797_++; // flight physics are skipped, so advance the tick count by hand
        }
        // Movement handling above runs on both sides. Counting, expiry and triggering happen only
        // on the server while armed.
        if (this.m_9236_().f_46443_ || !this.armed) return;

        this.lifetimeTicks++;
        // The count continues from the saved value. A mine saved at 2000 ticks has 400 ticks left
        // after loading.
        if (this.lifetimeTicks >= MAX_LIFETIME_TICKS) {
            this.m_146870_(); // runs out quietly
            return;
        }

        final AABB trigger = new AABB(
                this.m_20185_() - TRIGGER_RANGE, this.m_20186_() - TRIGGER_RANGE, this.m_20189_() - TRIGGER_RANGE,
                this.m_20185_() + TRIGGER_RANGE, this.m_20186_() + TRIGGER_RANGE, this.m_20189_() + TRIGGER_RANGE
        );
        // Only entities for which m_6084_ is true count. The owner is excluded by identity, so
        // with no owner any living entity triggers the mine.
        final List<LivingEntity> inZone = this.m_9236_().m_6443_(LivingEntity.class, trigger,
                entity -> entity != this.m_19749_() && entity.m_6084_());
        if (!inZone.isEmpty()) {
            // explode runs before m_146870_ so it still reads the mine's position and owner.
            this.explode((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }

    /** Any hit plants and arms the mine. */
    @Override
    protected void m_6532_(final HitResult hitResult) {
        super.m_6532_(hitResult);
        // Only the first server-side hit arms the mine. Later hits leave it unchanged.
        if (this.m_9236_().f_46443_ || this.armed) return;
        this.armed = true;
        this.m_20256_(Vec3.f_82478_);
        this.f_19794_ = true; // no block collision once planted
        this.m_20242_(true); // and no gravity
    }

    private void explode(final ServerLevel serverLevel) {
        final double x = this.m_20185_();
        final double y = this.m_20186_();
        final double z = this.m_20189_();
        // The owner is passed as the explosion's entity when present, otherwise the mine itself.
        // The visual radius matches the damage cube below.
        serverLevel.m_255391_(this.m_19749_() != null ? this.m_19749_() : this, x, y, z, this.explosionRadius, false, Level.ExplosionInteraction.NONE);

        final LivingEntity shooter = this.m_19749_() instanceof LivingEntity living ? living : null;
        final DamageSource dmgSource = this.m_269291_().m_269036_(this, shooter);

        // With the default radius this is a 6-block cube. Everything in it except the owner takes
        // the flat damage, with no falloff.
        final AABB area = new AABB(
                x - this.explosionRadius, y - this.explosionRadius, z - this.explosionRadius,
                x + this.explosionRadius, y + this.explosionRadius, z + this.explosionRadius
        );
        final List<LivingEntity> targets =
                serverLevel.m_6443_(LivingEntity.class, area, entity -> entity != this.m_19749_());
        for (final LivingEntity target : targets) {
            target.m_6469_(dmgSource, this.damage);
        }
    }
}
