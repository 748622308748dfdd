// Stand-in of the host (ISpellContainer): only the members the mod calls, written from those calls.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.capabilities.magic.SpellContainer;
import net.minecraft.world.item.ItemStack;

/** The spells an item holds (spell book, scroll, class core), kept in the item stack's tag. */
public interface ISpellContainer {
    int getMaxSpellCount();

    /** The spell in this slot, or SpellData.EMPTY. */
    SpellData getSpellAtIndex(int index);

    ISpellContainerMutable mutableCopy();

    /** Writes this container into the stack's tag. */
    void save(ItemStack stack);

    static ISpellContainer create(int maxSpells, boolean spellWheel, boolean mustEquip) {
        return new SpellContainer(maxSpells, spellWheel, mustEquip);
    }

    /** A one-slot container holding the spell (locked), saved on the stack. */
    static ISpellContainer createScrollContainer(AbstractSpell spell, int spellLevel, ItemStack stack) {
        SpellContainer container = new SpellContainer(1, false, false);
        container.addSpellAtIndex(spell, spellLevel, 0, true);
        container.save(stack);
        return container;
    }

    static boolean isSpellContainer(ItemStack stack) {
        return SpellContainer.isOn(stack);
    }

    /** The stack's container (an empty one with no slots if it has none). */
    static ISpellContainer get(ItemStack stack) {
        return SpellContainer.readFrom(stack);
    }

    static void set(ItemStack stack, ISpellContainer container) {
        container.save(stack);
    }
}
