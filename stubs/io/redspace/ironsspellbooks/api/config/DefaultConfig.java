// Stand-in of the host (DefaultConfig): only the members the mod calls, written from those calls.
package io.redspace.ironsspellbooks.api.config;

import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import net.minecraft.resources.ResourceLocation;

/** A spell's default settings, built by chained setters. */
public class DefaultConfig {
    public SpellRarity minRarity = SpellRarity.COMMON;
    public ResourceLocation schoolResource;
    public int maxLevel = 10;
    public double cooldownInSeconds;
    public boolean enabled = true;

    public DefaultConfig setMinRarity(SpellRarity rarity) {
        this.minRarity = rarity;
        return this;
    }

    public DefaultConfig setSchoolResource(ResourceLocation school) {
        this.schoolResource = school;
        return this;
    }

    public DefaultConfig setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
        return this;
    }

    public DefaultConfig setCooldownSeconds(double seconds) {
        this.cooldownInSeconds = seconds;
        return this;
    }

    public DefaultConfig build() {
        return this;
    }
}
