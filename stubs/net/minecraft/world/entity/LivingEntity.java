// Stand-in of the host (LivingEntity): only the members the mod calls, written from those calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * An entity with health (from its max-health attribute), attributes, status effects, equipment
 * and simple physics. hurt posts LivingHurtEvent, LivingDamageEvent and at 0 health LivingDeathEvent.
 */
public abstract class LivingEntity extends Entity {
    /** yBodyRot, yBodyRotO, yHeadRot, yHeadRotO */
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;

    private final Map<Attribute, AttributeInstance> attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    /** Invulnerability after a hit: while above 10 ticks only damage above the last hit gets through. */
    private int invulnerableTime;
    private float lastHurt;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        this.attributes = (supplier != null ? supplier : standInDefaultAttributes().m_22265_()).createInstances();
        this.health = m_21233_();
    }

    /** The attributes used when no supplier was registered for the type (createLivingAttributes). */
    protected AttributeSupplier.Builder standInDefaultAttributes() {
        return m_21183_();
    }

    /** createLivingAttributes */
    public static AttributeSupplier.Builder m_21183_() {
        // Only max health and speed; Minecraft also adds knockback resistance, armor and armor
        // toughness.
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22279_);
    }

    // ---- attributes and health ----

    /** getAttribute: null when this entity does not have it. */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** getAttributeValue */
    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        // Falls back to the default; Minecraft throws for an attribute the entity lacks.
        return instance != null ? instance.m_22135_() : attribute.m_22082_();
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** getMaxHealth */
    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    /** setHealth: clamped into [0, max health]. */
    public void m_21153_(float value) {
        this.health = Math.max(0.0F, Math.min(value, m_21233_()));
    }

    /** heal */
    public void m_5634_(float amount) {
        // Posts no LivingHealEvent, unlike Forge's heal.
        if (m_21223_() > 0.0F) m_21153_(m_21223_() + amount);
    }

    /** isAlive */
    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0.0F;
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return health <= 0.0F;
    }

    /** getMobType */
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    // ---- damage ----

    /**
     * hurt: refused on the client, when invulnerable, dead, fire-resistant against fire, or within the
     * invulnerability of a stronger hit. Otherwise LivingHurtEvent (amount changeable, cancelable),
     * resistance, LivingDamageEvent (same), then health is lowered; at 0 the entity dies.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // No LivingAttackEvent, armor, shield blocking or knockback; Forge posts that event first
        // and Minecraft handles the rest.
        if (m_9236_().f_46443_ || m_20147_() || m_21224_() || m_213877_()) return false;
        if (source.isFire() && m_21023_(MobEffects.f_19607_)) return false;
        float dealt = amount;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
        } else {
            invulnerableTime = 20;
        }
        lastHurt = amount;
        if (source.m_7639_() instanceof LivingEntity attacker) {
            this.lastHurtByMob = attacker;
            this.lastHurtByMobTimestamp = this.f_19797_;
            attacker.lastHurtMob = this;
            attacker.lastHurtMobTimestamp = attacker.f_19797_;
        }
        actuallyHurt(source, dealt);
        return true;
    }

    /** actuallyHurt */
    protected void actuallyHurt(DamageSource source, float amount) {
        LivingHurtEvent hurtEvent = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurtEvent)) return;
        amount = hurtEvent.getAmount();
        if (amount <= 0.0F) return;
        // Only resistance lowers damage; Minecraft also applies armor, protection enchantments and
        // absorption.
        MobEffectInstance resistance = m_21124_(MobEffects.f_19606_);
        if (resistance != null) amount *= Math.max(0.0F, 1.0F - 0.2F * (resistance.m_19564_() + 1));
        if (amount <= 0.0F) return;
        LivingDamageEvent damageEvent = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(damageEvent)) return;
        amount = damageEvent.getAmount();
        if (amount <= 0.0F) return;
        m_21153_(m_21223_() - amount);
        if (m_21224_()) m_6667_(source);
    }

    /** die: posts LivingDeathEvent; unless cancelled the entity is dead and (players aside) removed. */
    public void m_6667_(DamageSource source) {
        if (dead || m_213877_()) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
        // Removed at once; Minecraft keeps a dead mob for 20 death ticks and drops loot.
        if (!isStandInPlayer()) m_146870_();
    }

    /** Players stay in the level when they die (the launcher reports them dead). */
    protected boolean isStandInPlayer() {
        return false;
    }

    /** getLastHurtByMob */
    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    /** getLastHurtByMobTimestamp (tick count when it happened) */
    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    /** getLastHurtMob */
    public LivingEntity m_21214_() {
        return lastHurtMob;
    }

    /** getLastHurtMobTimestamp */
    public int m_21215_() {
        return lastHurtMobTimestamp;
    }

    // ---- effects ----

    /**
     * addEffect: a new effect applies its attribute modifiers; an existing one merges (higher amplifier
     * replaces, same amplifier lengthens). Returns whether anything changed.
     */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffect effect = instance.m_19544_();
        MobEffectInstance existing = activeEffects.get(effect);
        if (existing == null) {
            MobEffectInstance added = new MobEffectInstance(effect, instance.m_19557_(), instance.m_19564_());
            activeEffects.put(effect, added);
            effect.addAttributeModifiers(this, added.m_19564_());
            return true;
        }
        int oldAmplifier = existing.m_19564_();
        if (!existing.m_19558_(instance)) return false;
        if (existing.m_19564_() != oldAmplifier) {
            effect.removeAttributeModifiers(this);
            effect.addAttributeModifiers(this, existing.m_19564_());
        }
        return true;
    }

    /** getEffect */
    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    /** hasEffect */
    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    /** removeEffect */
    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) return false;
        effect.removeAttributeModifiers(this);
        return true;
    }

    /** getActiveEffects */
    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    /** tickEffects: each effect acts when due and counts down; run-out effects end (modifiers removed). */
    protected void tickEffects() {
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (m_213877_()) return;
            if (activeEffects.get(instance.m_19544_()) != instance) continue;
            if (!instance.m_19552_(this)) m_21195_(instance.m_19544_());
        }
    }

    // ---- equipment ----

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    /** setItemSlot */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    /** getOffhandItem */
    public ItemStack m_21206_() {
        return m_21120_(InteractionHand.OFF_HAND);
    }

    // ---- rotation ----

    /** getYHeadRot */
    public float m_6080_() {
        return f_20885_;
    }

    /** setYHeadRot */
    public void m_5616_(float rot) {
        this.f_20885_ = rot;
    }

    // ---- tick ----

    /** tick: the entity's own tick, then (server side) air out of water, effects, health clamp, AI and movement. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        if (m_9236_().f_46443_ || m_213877_()) return;
        // Air never runs down under water, so nothing drowns; Minecraft lowers it and deals
        // drowning damage at -20.
        if (!m_5842_() && m_20146_() < m_6062_()) m_20301_(Math.min(m_20146_() + 4, m_6062_())); // breathes out of water
        if (invulnerableTime > 0) invulnerableTime--;
        tickEffects();
        if (m_213877_()) return;
        if (health > m_21233_()) health = m_21233_();
        if (m_21224_()) {
            if (!dead) {
                dead = true;
                if (!isStandInPlayer()) m_146870_();
            }
            return;
        }
        serverAiStep();
        if (m_213877_()) return;
        travel();
    }

    /** The AI's part of a tick (Mob runs its goals and navigation here). */
    protected void serverAiStep() {
    }

    /** travel: moves by the current motion, then gravity (weak while slow falling) and drag. */
    protected void travel() {
        Vec3 motion = m_20184_();
        if (motion.m_82556_() > 1.0E-7D) m_6478_(MoverType.SELF, motion);
        double dy = motion.f_82480_;
        if (!m_20068_()) {
            dy -= (dy <= 0.0D && m_21023_(MobEffects.f_19591_)) ? 0.01D : 0.08D;
        }
        double horizontalDrag = m_20096_() ? 0.546D : 0.91D;
        m_20334_(motion.f_82479_ * horizontalDrag, m_20096_() && dy < 0.0D ? 0.0D : dy * 0.98D, motion.f_82481_ * horizontalDrag);
    }
}
