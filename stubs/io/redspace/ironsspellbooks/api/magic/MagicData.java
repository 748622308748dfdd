// Stand-in of the host (MagicData): only the members the mod calls, written from those calls.
package io.redspace.ironsspellbooks.api.magic;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;

/** A caster's mana and spell cooldowns (one per entity UUID, made on first use with full mana). */
public class MagicData {
    public static final float DEFAULT_MAX_MANA = 100f;
    private static final Map<UUID, MagicData> BY_ENTITY = new HashMap<>();

    private float mana = DEFAULT_MAX_MANA;
    private final Map<String, Long> cooldownUntil = new HashMap<>();

    public static MagicData getPlayerMagicData(LivingEntity entity) {
        synchronized (BY_ENTITY) {
            return BY_ENTITY.computeIfAbsent(entity.m_20148_(), id -> new MagicData());
        }
    }

    public float getMana() {
        return mana;
    }

    public void setMana(float mana) {
        this.mana = mana;
    }

    /** Whether the spell is still cooling down at this game time. */
    public boolean isOnCooldown(String spellId, long gameTime) {
        return gameTime < cooldownUntil.getOrDefault(spellId, Long.MIN_VALUE);
    }

    /** Game ticks of cooldown left for the spell. */
    public long cooldownLeft(String spellId, long gameTime) {
        return Math.max(0, cooldownUntil.getOrDefault(spellId, gameTime) - gameTime);
    }

    public void addCooldown(String spellId, long untilGameTime) {
        cooldownUntil.put(spellId, untilGameTime);
    }
}
