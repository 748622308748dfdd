package com.example.myspellsaddon.util;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Reads the spells of an item stack's Iron's spell container in slot order.
 */
public final class SpellContainerReflection {

    private SpellContainerReflection() {
    }

    /**
     * Returns one entry per container slot, index = slot index; an empty slot is null.
     * A stack that is not a spell container gives an empty list.
     */
    public static List<AbstractSpell> allSpellsInOrder(ItemStack stack) {
        List<AbstractSpell> spells = new ArrayList<>();
        if (stack == null || !ISpellContainer.isSpellContainer(stack)) {
            return spells;
        }
        ISpellContainer container = ISpellContainer.get(stack);
        int max = container.getMaxSpellCount();
        for (int i = 0; i < max; i++) {
            SpellData data = container.getSpellAtIndex(i);
            boolean empty = data == null || data.equals(SpellData.EMPTY) || data.getSpell() == null;
            spells.add(empty ? null : data.getSpell());
        }
        return spells;
    }
}
