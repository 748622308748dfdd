// Stand-in of the host (DefaultConfig): only the members the mod calls, written from those calls.
package io.redspace.ironsspellbooks.api.config;

import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import net.minecraft.resources.ResourceLocation;

/** A spell's default settings, built by chained setters (min rarity and max level are taken and not kept: nothing reads them). */
public class DefaultConfig {
    public ResourceLocation schoolResource;
    public double cooldownInSeconds;

    public DefaultConfig setMinRarity(SpellRarity rarity) {
        return this;
    }

    public DefaultConfig setSchoolResource(ResourceLocation school) {
        this.schoolResource = school;
        return this;
    }

    public DefaultConfig setMaxLevel(int maxLevel) {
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
