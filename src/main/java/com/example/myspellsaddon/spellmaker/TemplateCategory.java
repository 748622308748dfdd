/*
 * Seven groups a template can be filed under, each carrying the label shown for it.
 */
package com.example.myspellsaddon.spellmaker;

public enum TemplateCategory {
    MOVEMENT("Movement Skills"),
    ATTACK("Attack / Offense"),
    TARGET_REQUIRED("Target Required"),
    INSTANT_CAST("Instant Cast"),
    UTILITY("Utility (Buffs & Debuffs)"),
    UNIQUE("Unique / Gimmick"),
    ADVANCED("Advanced");

    private final String displayName;

    TemplateCategory(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() {
        return displayName;
    }
}
