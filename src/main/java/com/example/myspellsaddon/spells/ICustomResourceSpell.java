package com.example.myspellsaddon.spells;

import net.minecraft.world.entity.player.Player;

/**
 * A spell that pays its own cost when cast from a Class Core slot set to the CUSTOM resource.
 * ClassCoreCastHandler asks {@link #canAffordCustomCost} before the cast (and cancels it if
 * not) and calls {@link #payCustomCost} once the spell actually casts.
 */
public interface ICustomResourceSpell {

    /** Whether the player can currently pay this spell's custom cost at the given level. */
    boolean canAffordCustomCost(Player player, int spellLevel);

    /** Takes this spell's custom cost from the player at the given level. */
    void payCustomCost(Player player, int spellLevel);
}
