// Stand-in of the host (ListTag): only the members the mod calls, written from those calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags of one type. */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override public byte m_7060_() { return TAG_LIST; }

    @Override public ListTag copy() {
        ListTag c = new ListTag();
        for (Tag t : list) c.list.add(t.copy());
        return c;
    }

    /** The type id of the elements (0 while empty). */
    public byte elementType() { return list.isEmpty() ? 0 : list.get(0).m_7060_(); }

    private void check(Tag t) {
        if (t == null || (!list.isEmpty() && t.m_7060_() != elementType())) {
            throw new UnsupportedOperationException("Trying to add tag of type " + (t == null ? "null" : t.m_7060_()) + " to list of " + elementType());
        }
    }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag t) { check(t); return list.set(i, t); }
    @Override public void add(int i, Tag t) { check(t); list.add(i, t); }
    @Override public Tag remove(int i) { return list.remove(i); }

    /** The compound at i, or an empty one when i is out of range or not a compound. */
    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override public String toString() { return list.toString(); }
}
