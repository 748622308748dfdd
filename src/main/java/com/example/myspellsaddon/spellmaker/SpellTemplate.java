/*
 * Four template kinds, each with a fixed display label, cycled through in declaration order.
 */
package com.example.myspellsaddon.spellmaker;

public enum SpellTemplate {
    IMPACT,
    SPLIT,
    HOMING,
    CHAIN_PULSE;

    public String displayName() {
        return switch (this) {
            case IMPACT -> "Impact";
            case SPLIT -> "Split";
            case HOMING -> "Homing";
            case CHAIN_PULSE -> "Chain Pulse";
        };
    }

    public SpellTemplate next() {
        SpellTemplate[] all = values();
        // The modulo wraps the last constant around, so CHAIN_PULSE.next() gives IMPACT.
        return all[(ordinal() + 1) % all.length];
    }
}
