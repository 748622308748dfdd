// Stand-in of the host (CompoundTag): only the members the mod calls, written from those calls.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Named tags in insertion order; typed getters answer 0 / "" / an empty tag when a key is absent or of another type. */
public class CompoundTag implements Tag {
    /**
     * Entries keep insertion order here, while the game's compound holds them in a hash map with
     * no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte m_7060_() { return TAG_COMPOUND; }

    @Override public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    public Set<String> m_128431_() { return tags.keySet(); }
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    public Tag m_128423_(String key) { return tags.get(key); }
    public void m_128473_(String key) { tags.remove(key); }
    public boolean isEmpty() { return tags.isEmpty(); }

    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }
    public void m_128405_(String key, int v) { tags.put(key, new Value(TAG_INT, v)); }
    public void m_128356_(String key, long v) { tags.put(key, new Value(TAG_LONG, v)); }
    public void m_128350_(String key, float v) { tags.put(key, new Value(TAG_FLOAT, v)); }
    public void m_128347_(String key, double v) { tags.put(key, new Value(TAG_DOUBLE, v)); }
    public void m_128359_(String key, String v) { tags.put(key, new Value(TAG_STRING, v)); }
    public void m_128379_(String key, boolean v) { tags.put(key, new Value(TAG_BYTE, (byte) (v ? 1 : 0))); }
    public void m_128362_(String key, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        tags.put(key, new Value(TAG_INT_ARRAY, new int[]{(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo}));
    }

    private Number number(String key) {
        return tags.get(key) instanceof Value v && v.value instanceof Number n ? n : 0;
    }
    public int m_128451_(String key) { return number(key).intValue(); }
    public long m_128454_(String key) { return number(key).longValue(); }
    public float m_128457_(String key) { return number(key).floatValue(); }
    public double m_128459_(String key) { return number(key).doubleValue(); }
    public boolean m_128471_(String key) { return number(key).byteValue() != 0; }
    public String m_128461_(String key) {
        return tags.get(key) instanceof Value v && v.value instanceof String s ? s : "";
    }
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }
    /** The list under key if its elements are of elementType (or it is empty); else a new empty list. */
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == elementType)) return l;
        return new ListTag();
    }
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof Value v && v.value instanceof int[] a && a.length == 4;
    }
    public UUID m_128342_(String key) {
        if (!m_128403_(key)) throw new IllegalArgumentException("Not a UUID: " + key);
        int[] a = (int[]) ((Value) tags.get(key)).value;
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }

    /**
     * The printed form follows insertion order and never quotes keys, whereas the game's printer
     * sorts keys and quotes any key with characters outside letters, digits and ._+-.
     */
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }

    /** A number, string or int array under a key. */
    static final class Value implements Tag {
        final byte type;
        final Object value;

        Value(byte type, Object value) { this.type = type; this.value = value; }

        @Override public byte m_7060_() { return type; }
        @Override public Tag copy() { return value instanceof int[] a ? new Value(type, a.clone()) : this; }

        @Override public boolean equals(Object o) {
            return o instanceof Value v && v.type == type && (value instanceof int[] a
                    ? v.value instanceof int[] b && Arrays.equals(a, b) : value.equals(v.value));
        }
        @Override public int hashCode() { return value instanceof int[] a ? Arrays.hashCode(a) : value.hashCode(); }
        @Override public String toString() {
            // Strings are always put in double quotes and only double quotes are escaped, whereas
            // the game also escapes backslashes and uses single quotes when the text holds a
            // double quote but no single one.
            if (value instanceof String s) return '"' + s.replace("\"", "\\\"") + '"';
            if (value instanceof int[] a) return "[I;" + Arrays.toString(a).replaceAll("[\\[\\] ]", "") + "]";
            return value + switch (type) { case TAG_BYTE -> "b"; case TAG_LONG -> "L"; case TAG_FLOAT -> "f"; case TAG_DOUBLE -> "d"; default -> ""; };
        }
    }
}
