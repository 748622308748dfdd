// Stand-in of the host (ISpellContainerMutable): only the members the mod calls, written from those calls.
package io.redspace.ironsspellbooks.api.spells;

public interface ISpellContainerMutable extends ISpellContainer {
    /** Puts the spell in an empty slot; false if the slot is out of range or taken, or the spell is already held. */
    boolean addSpellAtIndex(AbstractSpell spell, int level, int index, boolean locked);

    boolean removeSpellAtIndex(int index);

    /** Resizes; spells beyond the new size are dropped. */
    void setMaxSpellCount(int maxSpells);

    ISpellContainer toImmutable();
}
