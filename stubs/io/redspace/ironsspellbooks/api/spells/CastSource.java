// Stand-in of the host (CastSource): only the members the mod calls, written from those calls.
package io.redspace.ironsspellbooks.api.spells;

/** Where a cast comes from: a spell book (or class core) pays mana and starts the cooldown; the others do not. */
public enum CastSource {
    SPELLBOOK, SCROLL, COMMAND;

    public boolean consumesMana() {
        return this == SPELLBOOK;
    }

    public boolean triggersCooldown() {
        return this == SPELLBOOK;
    }
}
