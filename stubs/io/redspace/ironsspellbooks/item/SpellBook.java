// Stand-in of the host (SpellBook): only the members the mod calls, written from those calls.
package io.redspace.ironsspellbooks.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;

/** An item holding several spells (cast from with CastSource.SPELLBOOK); also a curio. */
public class SpellBook extends Item {
    public SpellBook(int maxSpellSlots, Item.Properties properties) {
        super(properties);
    }

    /** Whether using the item puts it into a curio slot. */
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        return true;
    }
}
