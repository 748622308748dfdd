/*
 * Defines an instant nature-school spell that throws a sticky grenade projectile. Three private
 * helpers turn the spell level into damage, explosion radius and fuse length. The same helpers
 * feed both the tooltip lines and the projectile set up on cast, so the shown numbers match what
 * is thrown. The projectile is only built and spawned on the server side, while the base cast
 * handling runs on every side.
 */
package com.example.myspellsaddon.spells;

import com.example.myspellsaddon.entity.StickyGrenadeProjectile;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.AutoSpellConfig;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

@AutoSpellConfig
public class StickyGrenadeSpell extends AbstractSpell {
    private final ResourceLocation spellId = new ResourceLocation("myspellsaddon", "sticky_grenade");
    
    /**
     * Max level 5 bounds the level arguments the helpers below receive.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE) // Редкое заклинание
            .setSchoolResource(SchoolRegistry.NATURE_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(18)
            .build();
    
    public StickyGrenadeSpell() {
        this.manaCostPerLevel = 7; 
        this.baseSpellPower = 1;
        this.spellPowerPerLevel = 0;
        this.castTime = 0;
        this.baseManaCost = 25;
    }
    
    /**
     * Fuse is shown in seconds by dividing ticks by 20, so 50 ticks prints as "2.5"; damage is
     * rounded to a whole number.
     */
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_("ui.myspellsaddon.grenade_damage", 
                        String.format("%.0f", getDamage(spellLevel))),
                Component.m_237110_("ui.myspellsaddon.grenade_radius", 
                        String.format("%.1f", getExplosionRadius(spellLevel))),
                Component.m_237110_("ui.myspellsaddon.grenade_fuse", 
                        String.format("%.1f", getFuseTicks(spellLevel) / 20.0f))
        );
    }
    
    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }
    
    @Override
    public ResourceLocation getSpellResource() {
        return spellId;
    }
    
    public CastType getCastType() {
        return CastType.INSTANT;
    }
    
    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // Spawning only on a ServerLevel keeps the client from adding its own copy of the grenade.
        if (level instanceof ServerLevel serverLevel) {
            StickyGrenadeProjectile grenade = new StickyGrenadeProjectile(level, entity);
            
            // The stats must be set before the projectile is added to the level below, since they
            // are not touched again after spawning.
            grenade.setDamage(getDamage(spellLevel));
            grenade.setExplosionRadius(getExplosionRadius(spellLevel));
            grenade.setFuseTicks(getFuseTicks(spellLevel));
            
            Vec3 lookDirection = entity.m_20154_();
            // Starting half a block along the look vector places the grenade just in front of the
            // caster rather than at the caster's position.
            Vec3 startPos = entity.m_146892_().m_82549_(lookDirection.m_82490_(0.5));
            grenade.m_6034_(startPos.f_82479_, startPos.f_82480_, startPos.f_82481_);
            
            float velocity = 1.4f;
            float inaccuracy = 0.5f;
            grenade.m_6686_(lookDirection.f_82479_, lookDirection.f_82480_, lookDirection.f_82481_, velocity, inaccuracy);
            
            serverLevel.m_7967_(grenade);
        }
        
        // Runs on both client and server, after any spawn.
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }
    
    private float getDamage(int spellLevel) {
        return 15.0f + (spellLevel - 1) * 2.0f; // 15, 17, 19...
    }
    
    private float getExplosionRadius(int spellLevel) {
        // Grows by 0.3 per level, so level 5 gives 3.0 + 4 × 0.3 = 4.2.
        return 3.0f + (spellLevel - 1) * 0.3f;
    }
    
    private int getFuseTicks(int spellLevel) {
        // Shrinks by 4 ticks per level, so level 5 gives 50 − 16 = 34 ticks; the 25-tick floor is
        // not reached within levels 1 to 5.
        return Math.max(25, 50 - (spellLevel - 1) * 4); // Быстрый взрыв (2.5 сек)
    }
}
