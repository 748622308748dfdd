// Stand-in of the host (SpellRarity): only the members the mod calls, written from those calls.
package io.redspace.ironsspellbooks.api.spells;

public enum SpellRarity {
    UNCOMMON, RARE, LEGENDARY
}
