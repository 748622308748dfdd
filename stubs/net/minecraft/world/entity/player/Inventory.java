// Stand-in of the host (Inventory): only the members the mod calls, written from those calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A player's items: 36 main slots (0-8 the hotbar), 4 armour slots (feet..head), 1 offhand slot. */
public class Inventory {
    /** items, armor, offhand */
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    public final List<ItemStack> f_35975_ = new ArrayList<>(Collections.nCopies(4, ItemStack.f_41583_));
    public final List<ItemStack> f_35976_ = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_));
    /** selected: the main slot held in the main hand */
    public int f_35977_;
    public Inventory(Player player) {
    }

    /** getSelected */
    public ItemStack m_36056_() {
        return f_35974_.get(f_35977_);
    }

    /** getContainerSize: main, then armour, then offhand. */
    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    /** getItem by container index */
    public ItemStack m_8020_(int index) {
        List<ItemStack> list = compartment(index);
        return list == null ? ItemStack.f_41583_ : list.get(localIndex(index));
    }

    /**
     * add: tops up stacks of the same item and tag, then fills empty main slots; the stack shrinks by
     * what went in. Returns whether anything went in.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack slot = f_35974_.get(i);
            if (!slot.m_41619_() && slot.m_41720_() == stack.m_41720_()
                    && Objects.equals(slot.m_41783_(), stack.m_41783_())
                    && slot.m_41613_() < slot.m_41741_()) {
                int moved = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
                slot.m_41764_(slot.m_41613_() + moved);
                stack.m_41764_(stack.m_41613_() - moved);
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                int moved = Math.min(stack.m_41613_(), stack.m_41741_());
                ItemStack placed = stack.m_41777_();
                placed.m_41764_(moved);
                f_35974_.set(i, placed);
                stack.m_41764_(stack.m_41613_() - moved);
            }
        }
        return stack.m_41613_() < before;
    }

    /** countItem: how many of the item all slots hold. */
    public int m_18947_(Item item) {
        int count = 0;
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack stack = m_8020_(i);
            if (!stack.m_41619_() && stack.m_41720_() == item) count += stack.m_41613_();
        }
        return count;
    }

    private List<ItemStack> compartment(int index) {
        if (index < 0) return null;
        if (index < f_35974_.size()) return f_35974_;
        if (index < f_35974_.size() + f_35975_.size()) return f_35975_;
        if (index < m_6643_()) return f_35976_;
        return null;
    }

    private int localIndex(int index) {
        if (index < f_35974_.size()) return index;
        if (index < f_35974_.size() + f_35975_.size()) return index - f_35974_.size();
        return index - f_35974_.size() - f_35975_.size();
    }
}
