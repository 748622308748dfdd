package com.example.myspellsaddon.spellmaker;

/** The kinds of parameter a Spell Maker template can expose for customization. */
public enum ParamType {
    /** A decimal number. */
    FLOAT,
    /** A whole number. */
    INT,
    /** An item id. */
    ITEM,
    /** An entity id. */
    ENTITY,
    /** A particle type id. */
    PARTICLE,
    /** A magic school id. */
    SCHOOL,
    /** A true/false toggle. */
    BOOLEAN,
    /** A status effect. */
    MOB_EFFECT,
    /** A pattern id. */
    PATTERN,
    /** A flight pattern id. */
    FLIGHT_PATTERN,
    /** A spell id. */
    SPELL_ID,
    /** A sound id. */
    SOUND,
    /** A spell-projectile model from {@link ModelCatalog}. */
    MODEL
}
