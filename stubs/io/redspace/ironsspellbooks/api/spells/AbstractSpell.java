// Stand-in of the host (AbstractSpell): only the members the mod calls, written from those calls.
package io.redspace.ironsspellbooks.api.spells;

import java.util.List;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;

/** A spell. Subclasses set the cost/power fields in their constructor and say what a cast does in onCast. */
public abstract class AbstractSpell {
    protected int baseManaCost;
    protected int manaCostPerLevel;
    protected int baseSpellPower;
    protected int spellPowerPerLevel;
    /** Ticks a long/charged cast takes (the stand-in casts at once). */
    protected int castTime;

    public abstract ResourceLocation getSpellResource();

    public abstract DefaultConfig getDefaultConfig();

    public abstract CastType getCastType();

    /** Extra tooltip lines. */
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of();
    }

    /** "namespace:path". */
    public String getSpellId() {
        return getSpellResource().toString();
    }

    /** The path of the spell's id (its registry name). */
    public String getSpellName() {
        return getSpellResource().m_135815_();
    }

    public int getManaCost(int spellLevel) {
        return baseManaCost + manaCostPerLevel * (spellLevel - 1);
    }

    public AnimationHolder getCastStartAnimation() {
        return switch (getCastType()) {
            case INSTANT -> SpellAnimations.ANIMATION_INSTANT_CAST;
            case LONG -> SpellAnimations.ANIMATION_LONG_CAST;
            case CONTINUOUS -> SpellAnimations.ANIMATION_CONTINUOUS_CAST;
            case CHARGE -> SpellAnimations.ANIMATION_CHARGED_CAST;
        };
    }

    /** What a cast does; the base does nothing, so super.onCast(...) is always safe. */
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
    }

    /**
     * The host's casting path. A player: SpellPreCastEvent (cancelable) → cooldown and mana check (for a source that
     * pays them) → SpellOnCastEvent (may change the mana cost) → onCast → mana paid, cooldown recorded.
     * Any other caster: onCast only.
     */
    public CastResult castSpell(Level level, int spellLevel, LivingEntity caster, CastSource castSource) {
        MagicData magicData = MagicData.getPlayerMagicData(caster);
        if (!(caster instanceof Player player)) {
            onCast(level, spellLevel, caster, castSource, magicData);
            return CastResult.success();
        }
        String id = getSpellId();
        if (MinecraftForge.EVENT_BUS.post(new SpellPreCastEvent(player, id, spellLevel))) {
            return CastResult.failure("cancelled by SpellPreCastEvent");
        }
        long now = level.m_46467_();
        if (castSource.triggersCooldown() && magicData.isOnCooldown(id, now)) {
            return CastResult.failure("on cooldown (" + magicData.cooldownLeft(id, now) + " ticks left)");
        }
        int manaCost = getManaCost(spellLevel);
        if (castSource.consumesMana() && magicData.getMana() < manaCost) {
            return CastResult.failure("not enough mana (" + magicData.getMana() + " < " + manaCost + ")");
        }
        SpellOnCastEvent onCastEvent = new SpellOnCastEvent(player, id, spellLevel, manaCost);
        MinecraftForge.EVENT_BUS.post(onCastEvent);
        onCast(level, spellLevel, player, castSource, magicData);
        if (castSource.consumesMana()) {
            magicData.setMana(Math.max(0f, magicData.getMana() - onCastEvent.getManaCost()));
        }
        if (castSource.triggersCooldown()) {
            magicData.addCooldown(id, now + Math.round(getDefaultConfig().cooldownInSeconds * 20));
        }
        return CastResult.success();
    }

    @Override
    public String toString() {
        return getSpellId();
    }
}
