/*
 * Lands on its first impact and stays at the hit location as a lingering area for lingerTicks
 * calls of m_8119_. During that time it spawns particles above the area and periodically damages
 * living entities in a cube around it. It still runs the parent m_8119_ on every call and adds the
 * zone behaviour afterwards. configure supplies the values; the hit handler sets landed and
 * anchor.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class CraftedZoneProjectile extends CraftedVisualProjectile {

    protected Item visualItem;
    protected float damagePerTick = 2.0f;
    protected float radius = 3.0f;
    protected ParticleOptions particle;
    protected String school = "irons_spellbooks:fire";
    /**
     * Counted in m_8119_ calls after landing; the zone is removed when ticksAlive reaches this
     * value.
     */
    protected int lingerTicks = 100;
    protected int damageIntervalTicks = 20;
    protected int particleCount = 6;
    protected float particleSpeed = 0.02f;

    private boolean landed = false;
    private Vec3 anchor;
    private int ticksAlive = 0;

    public CraftedZoneProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedZoneProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_ZONE.get(), shooter, level);
    }

    public void configure(ParamValues v) {
        this.damagePerTick = v.getFloat("damagePerTick", 2.0f);
        this.radius = v.getFloat("radius", 3.0f);
        this.visualItem = SpellMakerUtil.resolveItem(v.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, visualItem, v.getFloat("mainVisualScale", 1.0f));
        this.particle = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle", "minecraft:cloud"), visualItem);
        this.school = v.getString("school", "irons_spellbooks:fire");
        this.lingerTicks = Math.max(1, v.getInt("lingerTicks", 100));
        this.damageIntervalTicks = Math.max(1, v.getInt("damageIntervalTicks", 20));
        // Clamped to between 1 and 300 particles per call.
        this.particleCount = Mth.m_14045_(v.getInt("particleCount", 6), 1, 300);
        this.particleSpeed = v.getFloat("particleSpeed", 0.02f);
    }

    @Override
    protected Item m_7881_() { return Items.f_42452_; }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (m_9236_().f_46443_ || landed) return;
        landed = true;
        // Anchors at the exact hit location rather than the entity's own position, and moves the
        // entity there.
        anchor = result.m_82450_();
        m_6034_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
        m_20256_(Vec3.f_82478_);
        this.f_19794_ = true;
    }

    @Override
    public void m_8119_() {
        // Runs on every call, including after landing, before any zone logic.
        super.m_8119_();
        if (!landed || m_9236_().f_46443_) return;
        ticksAlive++;
        // Removal comes before the damage check. With the defaults of 100 and 20, damage lands at
        // 20, 40, 60 and 80 but not at 100: four pulses.
        if (ticksAlive >= lingerTicks) {
            this.m_146870_();
            return;
        }
        ServerLevel serverLevel = (ServerLevel) m_9236_();
        if (particle != null) {
            for (int i = 0; i < particleCount; i++) {
                // Each particle goes to a random spot in a 2 * radius square around the anchor,
                // one block above it. The random values are shifted by 0.5 before scaling so the
                // spread is centred.
                double ox = (f_19796_.m_188500_() - 0.5) * radius * 2.0;
                double oz = (f_19796_.m_188500_() - 0.5) * radius * 2.0;
                serverLevel.m_8767_(particle, anchor.f_82479_ + ox, anchor.f_82480_ + 1.0, anchor.f_82481_ + oz, 1, 0, particleSpeed, 0, 0);
            }
        }
        if (ticksAlive % damageIntervalTicks == 0) {
            LivingEntity owner = (m_19749_() instanceof LivingEntity le) ? le : null;
            AABB area = new AABB(anchor.f_82479_ - radius, anchor.f_82480_ - radius, anchor.f_82481_ - radius,
                    anchor.f_82479_ + radius, anchor.f_82480_ + radius, anchor.f_82481_ + radius);
            // A living owner is excluded; if there is none, every living entity in the cube is
            // hit.
            List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area, e -> e != owner);
            for (LivingEntity target : targets) {
                // Damage goes through a source built from school and owner rather than
                // applyDamage, so this zone has no damage-over-time settings.
                target.m_6469_(SpellMakerUtil.resolveDamageSource(serverLevel, this, owner, school), damagePerTick);
            }
        }
    }
}
