/*
 * Defines the resource kinds a class core can use and maps each one to a translation key. It steps
 * through the kinds in declaration order and turns an ordinal back into a kind, falling back to
 * MANA.
 */
package com.example.myspellsaddon.item;

import net.minecraft.network.chat.Component;

public enum ClassCoreResource {
    MANA,
    COOLDOWN_ONLY,
    HEALTH,
    HUNGER,
    CUSTOM,
    CUSTOM_POOL,
    ITEM;

    public Component getDisplayName() {
        return Component.m_237115_("gui.myspellsaddon.class_core.resource." + name().toLowerCase());
    }

    public ClassCoreResource next() {
        ClassCoreResource[] values = values();
        // The index wraps around, so next() on ITEM gives MANA.
        return values[(ordinal() + 1) % values.length];
    }

    public static ClassCoreResource byOrdinal(int ordinal) {
        ClassCoreResource[] values = values();
        if (ordinal < 0 || ordinal >= values.length) {
            return MANA;
        }
        return values[ordinal];
    }
}
