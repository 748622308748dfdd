// Stand-in of the host (Entity): only the members the mod calls, written from those calls.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** A thing in a level: position, motion, box (from its type's size), rotation, removal, synched data. */
public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    private final int id;
    private UUID uuid;
    protected final RandomSource f_19796_;
    protected final SynchedEntityData f_19804_;
    private double x, y, z;
    private Vec3 motion = Vec3.f_82478_;
    private AABB box;
    private float yRot, xRot;
    public float f_19859_; // yRot of the previous tick
    public int f_19797_; // tickCount
    public boolean f_19794_; // noPhysics
    public boolean f_19812_; // hasImpulse
    public boolean f_19864_; // hurtMarked
    public boolean f_19862_; // horizontalCollision
    public boolean f_19863_; // verticalCollision
    public float f_19789_; // fallDistance
    private boolean onGround, noGravity, removed, invulnerable, shiftKeyDown;
    private Component customName;
    private int remainingFireTicks;
    private int airSupply = 300;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.id = level.nextEntityId();
        // The entity's random is seeded from the level's random here, so runs with the same level
        // seed repeat; the game seeds each entity's random unpredictably.
        this.f_19796_ = RandomSource.create(Double.doubleToLongBits(level.f_46441_.m_188500_()));
        // The UUID is built from the entity id with fixed high bits, unlike the game, which draws
        // a random UUID for each new entity.
        this.uuid = new UUID(0x5EED5EED00000000L, id);
        this.f_19804_ = new SynchedEntityData(this);
        this.box = makeBox();
        this.m_8097_();
    }

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public void m_20084_(UUID uuid) { this.uuid = uuid; } // setUUID

    // ── synched data and saving, overridden by the entities ─────────────────────────────
    protected void m_8097_() {}
    protected void m_7378_(CompoundTag tag) {}
    protected void m_7380_(CompoundTag tag) {}

    /** Writes position, motion, rotation, flags and the entity's own data (saveWithoutId). */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128347_("PosX", x); tag.m_128347_("PosY", y); tag.m_128347_("PosZ", z);
        tag.m_128347_("MotionX", motion.f_82479_); tag.m_128347_("MotionY", motion.f_82480_); tag.m_128347_("MotionZ", motion.f_82481_);
        tag.m_128350_("YRot", yRot); tag.m_128350_("XRot", xRot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128405_("Air", airSupply);
        tag.m_128405_("NoGravity", noGravity ? 1 : 0);
        tag.m_128405_("Invulnerable", invulnerable ? 1 : 0);
        tag.m_128362_("UUID", uuid);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.copy());
        m_7380_(tag);
        return tag;
    }

    /** Reads what m_20240_ wrote (load). */
    public void m_20258_(CompoundTag tag) {
        m_6034_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"));
        m_20334_(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        yRot = tag.m_128457_("YRot"); xRot = tag.m_128457_("XRot");
        f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128451_("Fire");
        airSupply = tag.m_128441_("Air") ? tag.m_128451_("Air") : airSupply;
        noGravity = tag.m_128451_("NoGravity") != 0;
        invulnerable = tag.m_128451_("Invulnerable") != 0;
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").copy();
        m_7378_(tag);
    }

    /** Forge's per-entity tag for mods' own data; saved with the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ── ticking ─────────────────────────────────────────────────────────────────────────
    /** Below this height an entity has fallen out of the world and is removed. */
    public static final double VOID_Y = -64;

    /** The base tick: counts ticks, remembers the last rotation, burns while on fire, ends in the void. */
    public void m_8119_() {
        f_19797_++;
        f_19859_ = yRot;
        // Every entity below this fixed height is discarded outright, where the game measures from
        // the level's minimum build height and hurts living entities instead.
        if (y < VOID_Y) m_146870_();
        if (remainingFireTicks > 0 && m_20069_()) remainingFireTicks = 0;
        if (remainingFireTicks > 0) {
            if (remainingFireTicks % 20 == 0 && !level.f_46443_) m_6469_(m_269291_().m_269549_(), 1.0f);
            remainingFireTicks--;
        }
    }

    public void m_146870_() { removed = true; } // discard
    public boolean m_213877_() { return removed; } // isRemoved
    public boolean m_6084_() { return !removed; } // isAlive

    /** Entities that are not living take no damage. */
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public DamageSources m_269291_() { return level.m_269111_(); }

    // ── position, box, motion ───────────────────────────────────────────────────────────
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public AABB m_20191_() { return box; }
    public float m_20205_() { return type.width(); }
    public float m_20206_() { return type.height(); }
    public float m_20192_() { return type.height() * 0.85f; }
    public Vec3 m_146892_() { return new Vec3(x, y + m_20192_(), z); }
    /**
     * The partial tick is ignored and the current eye position is returned; the game interpolates
     * between the previous and current positions.
     */
    public Vec3 m_20299_(float partialTick) { return m_146892_(); }

    private AABB makeBox() {
        double hw = type.width() / 2.0;
        return new AABB(x - hw, y, z - hw, x + hw, y + type.height(), z + hw);
    }

    public void m_6034_(double x, double y, double z) { // setPos
        this.x = x; this.y = y; this.z = z;
        this.box = makeBox();
    }

    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); } // teleportTo
    public void m_6027_(double x, double y, double z) { m_6034_(x, y, z); } // moveTo

    public void m_7678_(double x, double y, double z, float yRot, float xRot) { // moveTo with rotation
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        f_19859_ = yRot;
    }

    public Vec3 m_20184_() { return motion; }
    public void m_20256_(Vec3 motion) { this.motion = motion; }
    public void m_20334_(double x, double y, double z) { this.motion = new Vec3(x, y, z); }

    public boolean m_20096_() { return onGround; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }

    /** Moves by the given amount, stopped by solid blocks axis by axis (unless noPhysics). */
    public void m_6478_(MoverType mover, Vec3 move) {
        if (f_19794_) {
            m_6034_(x + move.f_82479_, y + move.f_82480_, z + move.f_82481_);
            return;
        }
        // There is no step-up onto blocks here, unlike the game's movement, which lets an entity
        // climb low ledges.
        double hw = type.width() / 2.0, h = type.height();
        double dy = level.collide(x - hw, y, z - hw, x + hw, y + h, z + hw, 1, move.f_82480_);
        double dx = level.collide(x - hw, y + dy, z - hw, x + hw, y + dy + h, z + hw, 0, move.f_82479_);
        double dz = level.collide(x + dx - hw, y + dy, z - hw, x + dx + hw, y + dy + h, z + hw, 2, move.f_82481_);
        f_19862_ = dx != move.f_82479_ || dz != move.f_82481_;
        f_19863_ = dy != move.f_82480_;
        onGround = f_19863_ && move.f_82480_ < 0;
        if (onGround) f_19789_ = 0; else if (dy < 0) f_19789_ -= (float) dy;
        m_6034_(x + dx, y + dy, z + dz);
        if (dx != move.f_82479_ || dy != move.f_82480_ || dz != move.f_82481_)
            motion = new Vec3(dx != move.f_82479_ ? 0 : motion.f_82479_, dy != move.f_82480_ ? 0 : motion.f_82480_,
                    dz != move.f_82481_ ? 0 : motion.f_82481_);
    }

    public boolean m_20069_() { // isInWater
        // Only the block at the feet is checked, where the game tests the fluid height across the
        // whole box.
        return level.isWater(m_20183_());
    }

    public boolean m_5842_() { // isUnderWater: the eyes are in water
        return level.isWater(BlockPos.m_274446_(m_146892_()));
    }

    // ── distances ───────────────────────────────────────────────────────────────────────
    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_20238_(Vec3 p) { return m_20275_(p.f_82479_, p.f_82480_, p.f_82481_); }
    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); }
    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }

    // ── rotation ────────────────────────────────────────────────────────────────────────
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }

    /** Unit vector the entity looks along: yaw 0 looks to +z, positive pitch looks down. */
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** Turns to face a point from the feet or eyes. */
    public void m_7618_(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        // The anchor is ignored and the turn is always made from the eyes; the game measures from
        // the feet when given the feet anchor.
        Vec3 from = m_146892_();
        double dx = target.f_82479_ - from.f_82479_, dy = target.f_82480_ - from.f_82480_, dz = target.f_82481_ - from.f_82481_;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        m_146926_((float) -Math.toDegrees(Math.atan2(dy, horizontal)));
        m_146922_((float) Math.toDegrees(Math.atan2(-dx, dz)));
    }

    // ── flags, fire, air, name ──────────────────────────────────────────────────────────
    public boolean m_6144_() { return shiftKeyDown; } // isShiftKeyDown
    public void m_20260_(boolean down) { shiftKeyDown = down; } // setShiftKeyDown
    public void m_6842_(boolean invisible) { } // setInvisible: not kept, nothing here renders or reads it
    public void m_20225_(boolean silent) { } // setSilent: not kept, sounds are recorded either way
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean m_20147_() { return invulnerable; }
    public void m_20340_(boolean visible) { } // setCustomNameVisible: not kept
    public void m_6593_(Component name) { this.customName = name; }
    /**
     * Without a custom name this gives the type id as literal text, not the game's translated type
     * name.
     */
    public Component m_5446_() { return customName != null ? customName : Component.m_237113_(type.toString()); }

    /**
     * Fire protection does not shorten the burn here, unlike the game for living entities.
     */
    public void m_20254_(int seconds) { remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); } // setSecondsOnFire
    public int m_20146_() { return airSupply; }
    public void m_20301_(int air) { airSupply = air; }
    public int m_6062_() { return 300; }

    @Override
    public String toString() {
        return String.format("%s#%d(%.1f, %.1f, %.1f)", type, id, x, y, z);
    }
}
