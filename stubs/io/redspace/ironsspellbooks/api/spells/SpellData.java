// Stand-in of the host (SpellData): only the members the mod calls, written from those calls.
package io.redspace.ironsspellbooks.api.spells;

import java.util.Objects;

/** A spell at a level (one slot of a spell container). EMPTY has no spell. */
public class SpellData {
    /**
     * Null spell here; the host uses a none spell.
     */
    public static final SpellData EMPTY = new SpellData(null, 0);

    private final AbstractSpell spell;
    private final int level;

    public SpellData(AbstractSpell spell, int level) {
        this.spell = spell;
        this.level = level;
    }

    public AbstractSpell getSpell() {
        return spell;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SpellData d && d.level == level && Objects.equals(d.spell, spell);
    }

    @Override
    public int hashCode() {
        return Objects.hash(spell, level);
    }

    @Override
    public String toString() {
        return spell == null ? "empty" : spell.getSpellId() + " Lv" + level;
    }
}
