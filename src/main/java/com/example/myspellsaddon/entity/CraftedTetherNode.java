/*
 * Flies as a thrown item until its first server-side impact, then pins itself at that point and
 * runs its own logic in m_8119_ in place of the parent's. While pinned, it periodically looks for
 * other pinned nodes within linkRange and records each link in both nodes' linkedNodes lists. For
 * each link, the node with the smaller m_19879_ checks sample boxes along the segment between the
 * two nodes and damages living entities in them, with a cooldown per target. Nodes holding at
 * least hubLinkThreshold links also damage everything in a cube at a fixed interval. After
 * nodeLifetimeTicks counted calls, the node unlinks itself from its partners and calls m_146870_.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A node that, once landed, forms tether links to nearby landed nodes.
 * While two nodes are linked, a damaging beam runs along the segment between
 * them. A node linked to enough others becomes a hub and emits area pulses.
 */
public class CraftedTetherNode extends CraftedVisualProjectile {

    protected Item visualItem;
    protected ParticleOptions beamParticle;
    protected String school = "irons_spellbooks:lightning";
    /**
     * Counted against ticksSinceLanded, which only advances after landing, so time spent in flight
     * does not shorten the node's life.
     */
    protected int nodeLifetimeTicks = 300;
    protected float linkRange = 6.0f;
    /**
     * Used as a modulus divisor in m_8119_; configure clamps it to at least 1, so the modulus
     * never divides by zero.
     */
    protected int linkCheckIntervalTicks = 10;
    protected int maxLinksPerNode = 4;
    protected float beamHitboxWidth = 0.3f;
    protected float beamTickDamage = 2.0f;
    protected int beamHitCooldownTicks = 15;
    protected boolean hubBonusEnabled = true;
    /**
     * Compared with the current size of linkedNodes when a pulse is due, so a hub that loses
     * partners stops pulsing.
     */
    protected int hubLinkThreshold = 3;
    protected float hubPulseDamage = 4.0f;
    protected float hubPulseRadius = 2.0f;
    /**
     * Also a modulus divisor and clamped the same way; with 40, a qualifying hub pulses when
     * ticksSinceLanded is 40, 80, 120 and so on.
     */
    protected int hubPulseIntervalTicks = 40;

    /**
     * Set once by the first server-side call to m_6532_; scanForLinks only pairs with nodes where
     * this is true.
     */
    private boolean landed = false;
    /**
     * Null until landing; m_8119_ reapplies it through m_6034_ on every later call, and all link,
     * beam and pulse geometry is measured from it.
     */
    private Vec3 pos;
    private int ticksSinceLanded = 0;
    /**
     * scanForLinks adds to both nodes' lists together and the lifetime path removes from both,
     * which keeps links symmetric; the lower-id rule in m_8119_ depends on that.
     */
    private final List<CraftedTetherNode> linkedNodes = new ArrayList<CraftedTetherNode>();
    /**
     * Keyed by a target's m_19879_ and holding the ticksSinceLanded value of its last beam hit
     * from this node; every beam this node runs shares it, so one cooldown covers them all.
     */
    private final Map<Integer, Integer> lastHitTick = new HashMap<Integer, Integer>();

    public CraftedTetherNode(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedTetherNode(Level level, LivingEntity thrower) {
        super(ModEntities.CRAFTED_TETHER_NODE.get(), thrower, level);
    }

    /**
     * Reads every setting from v with the listed defaults; counts and intervals are clamped to at
     * least 1, while ranges, widths and damages are taken as given.
     */
    public void configure(ParamValues v) {
        this.visualItem = SpellMakerUtil.resolveItem(v.getResourceLocation("nodeVisual", "minecraft:end_crystal"));
        SpellMakerUtil.applyVisual(this, this.visualItem, v.getFloat("mainVisualScale", 1.0f));
        this.beamParticle = SpellMakerUtil.resolveParticle(v.getResourceLocation("beamParticle", "minecraft:electric_spark"));
        this.school = v.getString("school", "irons_spellbooks:lightning");
        this.nodeLifetimeTicks = Math.max(1, v.getInt("nodeLifetimeTicks", 300));
        this.linkRange = v.getFloat("linkRange", 6.0f);
        this.linkCheckIntervalTicks = Math.max(1, v.getInt("linkCheckIntervalTicks", 10));
        this.maxLinksPerNode = Math.max(1, v.getInt("maxLinksPerNode", 4));
        this.beamHitboxWidth = v.getFloat("beamHitboxWidth", 0.3f);
        this.beamTickDamage = v.getFloat("beamTickDamage", 2.0f);
        this.beamHitCooldownTicks = Math.max(1, v.getInt("beamHitCooldownTicks", 15));
        this.hubBonusEnabled = v.getBoolean("hubBonusEnabled", true);
        this.hubLinkThreshold = Math.max(1, v.getInt("hubLinkThreshold", 3));
        this.hubPulseDamage = v.getFloat("hubPulseDamage", 4.0f);
        this.hubPulseRadius = v.getFloat("hubPulseRadius", 2.0f);
        this.hubPulseIntervalTicks = Math.max(1, v.getInt("hubPulseIntervalTicks", 40));
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42452_;
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Only the first server-side impact counts; later impacts return here, so pos and the
        // motion settings are not applied again.
        if (this.m_9236_().f_46443_ || this.landed) {
            return;
        }
        this.landed = true;
        this.pos = this.m_20182_();
        this.m_20256_(Vec3.f_82478_);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override
    public void m_8119_() {
        // Before landing, the parent handles flight; after landing, super.m_8119_ is never called
        // again, which is why f_19797_ is advanced by hand below.
        if (!this.landed) {
            super.m_8119_();
            return;
        }
        this.m_6034_(this.pos.f_82479_, this.pos.f_82480_, this.pos.f_82481_);
        this.f_19797_++;
        if (this.m_9236_().f_46443_) {
            return;
        }
        ServerLevel server = (ServerLevel) this.m_9236_();
        this.ticksSinceLanded++;

        // Unlinking first frees each partner's link slot for new scans and stops partners from
        // running a beam to this node; the return skips links, beams and pulses on this final
        // call.
        if (this.ticksSinceLanded >= this.nodeLifetimeTicks) {
            for (CraftedTetherNode linked : new ArrayList<CraftedTetherNode>(this.linkedNodes)) {
                linked.linkedNodes.remove(this);
            }
            this.m_146870_();
            return;
        }
        // Each node scans on its own schedule, counted from its own landing: with interval 10, it
        // scans on its 10th, 20th, 30th call after landing, as long as it has a free slot.
        if (this.ticksSinceLanded % this.linkCheckIntervalTicks == 0
                && this.linkedNodes.size() < this.maxLinksPerNode) {
            this.scanForLinks(server);
        }
        for (CraftedTetherNode linked : this.linkedNodes) {
            // damage each beam once, from the lower-id node
            if (this.m_19879_() < linked.m_19879_()) {
                this.tickBeam(server, linked);
            }
        }
        if (this.hubBonusEnabled && this.linkedNodes.size() >= this.hubLinkThreshold
                && this.ticksSinceLanded % this.hubPulseIntervalTicks == 0) {
            this.hubPulse(server);
        }
    }

    /**
     * The cube query is a coarse filter that the m_82554_ check against linkRange narrows further;
     * links fill in the order the query returns nodes, until this node reaches maxLinksPerNode.
     */
    private void scanForLinks(ServerLevel server) {
        AABB box = new AABB(
                this.pos.f_82479_ - this.linkRange, this.pos.f_82480_ - this.linkRange, this.pos.f_82481_ - this.linkRange,
                this.pos.f_82479_ + this.linkRange, this.pos.f_82480_ + this.linkRange, this.pos.f_82481_ + this.linkRange);
        List<CraftedTetherNode> nearby = server.m_6443_(CraftedTetherNode.class, box,
                node -> node != this && ((CraftedTetherNode) node).landed && node.m_6084_());
        for (CraftedTetherNode other : nearby) {
            if (this.linkedNodes.size() >= this.maxLinksPerNode) {
                break;
            }
            // A partner already at its own limit is skipped rather than ending the scan, since
            // later candidates may still have room.
            if (other.linkedNodes.size() >= other.maxLinksPerNode) {
                continue;
            }
            // Prevents a duplicate entry, which would make m_8119_ run the same beam twice per
            // call.
            if (this.linkedNodes.contains(other)) {
                continue;
            }
            if (this.pos.m_82554_(other.pos) > this.linkRange) {
                continue;
            }
            this.linkedNodes.add(other);
            other.linkedNodes.add(this);
        }
    }

    /**
     * The sample count grows with segment length: if m_82554_ gives 3.7, (int) 7.4 is 7, so i runs
     * 0 to 7 and 8 boxes are checked; a length of 0.5 gives 1, raised to 2, so 3 boxes are
     * checked.
     */
    private void tickBeam(ServerLevel server, CraftedTetherNode other) {
        Vec3 a = this.pos;
        Vec3 b = other.pos;
        int samples = Math.max(2, (int) (a.m_82554_(b) * 2.0));
        // attacker is null when m_19749_ is not a LivingEntity, and then the predicate e !=
        // attacker excludes nobody.
        LivingEntity attacker = this.m_19749_() instanceof LivingEntity le ? le : null;
        for (int i = 0; i <= samples; i++) {
            Vec3 sample = a.m_165921_(b, (double) i / samples);
            AABB box = new AABB(
                    sample.f_82479_ - this.beamHitboxWidth, sample.f_82480_ - this.beamHitboxWidth, sample.f_82481_ - this.beamHitboxWidth,
                    sample.f_82479_ + this.beamHitboxWidth, sample.f_82480_ + this.beamHitboxWidth, sample.f_82481_ + this.beamHitboxWidth);
            // One entity can sit in several overlapping boxes, but the cooldown in applyBeamDamage
            // lets only the first of them hit it on a given call.
            List<LivingEntity> targets = server.m_6443_(LivingEntity.class, box,
                    e -> e != attacker && e.m_6084_());
            for (LivingEntity target : targets) {
                this.applyBeamDamage(server, attacker, target);
            }
        }
        this.drawBeamParticles(server, a, b);
    }

    /**
     * With a cooldown of 15 and a hit at ticksSinceLanded 20, the target is skipped until 35; the
     * -9999 default lets any first hit pass, and a cooldown of at least 1 blocks a target already
     * stored on this call.
     */
    private void applyBeamDamage(ServerLevel server, LivingEntity attacker, LivingEntity target) {
        int last = this.lastHitTick.getOrDefault(target.m_19879_(), -9999);
        if (this.ticksSinceLanded - last < this.beamHitCooldownTicks) {
            return;
        }
        SpellMakerUtil.applyDamage(server, this, attacker, target, this.beamTickDamage, this.school, false, 0, 0);
        this.lastHitTick.put(target.m_19879_(), this.ticksSinceLanded);
    }

    /**
     * Every LivingEntity in the cube other than attacker is damaged once per pulse, without the
     * cooldown map; the particle spread is 0.3 of the radius, which is 0.6 at the default of 2.
     */
    private void hubPulse(ServerLevel server) {
        LivingEntity attacker = this.m_19749_() instanceof LivingEntity le ? le : null;
        server.m_8767_(ParticleTypes.f_123797_,
                this.pos.f_82479_, this.pos.f_82480_, this.pos.f_82481_,
                16, this.hubPulseRadius * 0.3, this.hubPulseRadius * 0.3, this.hubPulseRadius * 0.3, 0.1);
        AABB box = new AABB(
                this.pos.f_82479_ - this.hubPulseRadius, this.pos.f_82480_ - this.hubPulseRadius, this.pos.f_82481_ - this.hubPulseRadius,
                this.pos.f_82479_ + this.hubPulseRadius, this.pos.f_82480_ + this.hubPulseRadius, this.pos.f_82481_ + this.hubPulseRadius);
        for (LivingEntity target : server.m_6443_(LivingEntity.class, box, e -> e != attacker)) {
            SpellMakerUtil.applyDamage(server, this, attacker, target, this.hubPulseDamage, this.school, false, 0, 0);
        }
    }

    /**
     * Always draws 11 points at fractions 0.0 to 1.0 in steps of 0.1, whatever the segment length;
     * a null beamParticle skips only this visual, since tickBeam has already applied the damage.
     */
    private void drawBeamParticles(ServerLevel server, Vec3 a, Vec3 b) {
        if (this.beamParticle == null) {
            return;
        }
        int points = 10;
        for (int i = 0; i <= points; i++) {
            Vec3 p = a.m_165921_(b, (double) i / points);
            server.m_8767_(this.beamParticle, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.03, 0.03, 0.03, 0.0);
        }
    }
}
