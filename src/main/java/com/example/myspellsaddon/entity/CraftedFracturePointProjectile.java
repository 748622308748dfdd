/*
 * A projectile that explodes on impact and, after a delay, splits into shards of its own type.
 * Each shard explodes and splits again, with damage and radius shrinking every generation.
 * configure(values, generation) stores the parameters and computes this generation's damage and
 * radius, and m_6532_ runs explode then m_146870_ when f_46443_ is false. explode deals area
 * damage, then schedules spawnShards through DelayedTaskScheduler, which configures each shard
 * with the same values and the next generation number. Splitting stops at maxGenerations, when the
 * owner is not a living entity, or when configure was never called.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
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

public class CraftedFracturePointProjectile extends CraftedVisualProjectile {

    protected Item visualItem;
    protected ParticleOptions particle;
    protected String school = "irons_spellbooks:fire";
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;
    /**
     * Stays null until configure runs. explode then skips both the parameterised particle burst
     * and any splitting.
     */
    protected ParamValues values;

    /**
     * The first cast uses generation 1; each shard gets its parent's generation plus one.
     */
    protected int generation = 1;
    /**
     * Damage and radius stay 0 unless configure runs.
     */
    protected float damage;
    protected float radius;

    public CraftedFracturePointProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedFracturePointProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_FRACTURE_POINT.get(), shooter, level);
    }

    public void configure(ParamValues values, int generation) {
        this.values = values;
        this.generation = generation;

        this.visualItem = SpellMakerUtil.resolveItem(
                values.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, this.visualItem,
                values.getFloat("mainVisualScale", 1.0f));
        this.particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:crit"),
                this.visualItem);
        this.school = values.getString("school", "irons_spellbooks:fire");
        this.damageOverTime = values.getBoolean("damageOverTime", false);
        this.dotDurationTicks = values.getInt("dotDurationTicks", 60);
        this.dotTickInterval = values.getInt("dotTickInterval", 10);

        // Damage/radius scale down by generation
        float gen1Damage = values.getFloat("gen1Damage", 8f);
        float damageDecay = values.getFloat("damageDecayPerGeneration", 0.4f);
        float gen1Radius = values.getFloat("gen1Radius", 1.5f);
        float radiusDecay = values.getFloat("radiusDecayPerGeneration", 0.3f);

        // Each generation multiplies by (1 - decay). Example with the defaults: generation 3 gets
        // 8 × 0.6² = 2.88 damage and 1.5 × 0.7² = 0.735 radius, while generation 1 keeps the full
        // values.
        this.damage = gen1Damage * (float) Math.pow(1.0 - damageDecay, generation - 1);
        this.radius = gen1Radius * (float) Math.pow(1.0 - radiusDecay, generation - 1);
    }

    protected Item m_7881_() {
        return Items.f_42452_;
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (this.m_9236_().f_46443_) return;
        explode((ServerLevel) this.m_9236_());
        this.m_146870_();
    }

    private void explode(ServerLevel serverLevel) {
        // The position is captured once and reused by the delayed shard spawn, so shards start
        // where this projectile hit even after m_146870_ has run on it.
        Vec3 pos = this.m_20182_();

        if (particle != null) {
            if (values != null) {
                SpellMakerUtil.sendParticleBurst(serverLevel, pos.f_82479_, pos.f_82480_, pos.f_82481_, values, particle);
            } else {
                serverLevel.m_8767_(particle, pos.f_82479_, pos.f_82480_, pos.f_82481_, 10,
                        radius * 0.3, radius * 0.3, radius * 0.3, 0.02);
            }
        }

        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        AABB area = new AABB(
                pos.f_82479_ - radius, pos.f_82480_ - radius, pos.f_82481_ - radius,
                pos.f_82479_ + radius, pos.f_82480_ + radius, pos.f_82481_ + radius
        );
        List<LivingEntity> targets = serverLevel.m_6443_(
                LivingEntity.class, area, e -> e != owner);

        for (LivingEntity target : targets) {
            SpellMakerUtil.applyDamage(serverLevel, this, owner, target,
                    damage, school, damageOverTime, dotDurationTicks, dotTickInterval);
        }

        // Unconfigured projectiles have no generation settings to split with
        if (values == null) return;

        int maxGenerations = Math.max(1, values.getInt("maxGenerations", 3));
        // Example with maxGenerations 3 and two shards per generation: one generation-1 hit yields
        // 2 generation-2 shards. If they all hit, they yield 4 generation-3 shards that do not
        // split, for 7 explosions in all.
        if (generation >= maxGenerations || owner == null) return;

        int delayTicks = Math.max(1, values.getInt("delayBetweenGenerationsTicks", 8));
        int nextGeneration = generation + 1;

        // The lambda captures serverLevel, pos, owner and this instance. spawnShards still reads
        // this instance's values and random source when the task runs delayTicks later.
        DelayedTaskScheduler.schedule(
                () -> spawnShards(serverLevel, pos, owner, nextGeneration),
                delayTicks
        );
    }

    private void spawnShards(ServerLevel serverLevel, Vec3 pos, LivingEntity owner, int nextGeneration) {
        int shardsPerGeneration = Math.max(1, values.getInt("shardsPerGeneration", 2));
        float shardSpeed = values.getFloat("shardSpeed", 0.6f);

        for (int i = 0; i < shardsPerGeneration; i++) {
            // Each shard gets a random direction around the full horizontal circle. Its vertical
            // part is a second random value minus 0.2, halved.
            double angle = this.f_19796_.m_188500_() * Math.PI * 2.0;
            double vx = Math.cos(angle);
            double vz = Math.sin(angle);
            double vy = (this.f_19796_.m_188500_() - 0.2) * 0.5;

            CraftedFracturePointProjectile shard =
                    new CraftedFracturePointProjectile(serverLevel, owner);
            shard.configure(values, nextGeneration);
            // The shard carries over this projectile's model id.
            shard.setModelId(this.getModelId());

            shard.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            shard.m_6686_(vx, vy, vz, shardSpeed, 0f);

            serverLevel.m_7967_(shard);
        }
    }
}
