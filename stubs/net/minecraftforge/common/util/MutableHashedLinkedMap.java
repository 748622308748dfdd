// Stand-in of the host (MutableHashedLinkedMap): the ordered entry map a creative tab's contents event holds.
package net.minecraftforge.common.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Insertion-ordered; keys are compared by identity (item stacks have no value equality). */
public class MutableHashedLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {
    private final Map<Key<K>, V> map = new LinkedHashMap<>();

    public V put(K key, V value) {
        return map.put(new Key<>(key), value);
    }

    public V remove(K key) {
        return map.remove(new Key<>(key));
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        Iterator<Map.Entry<Key<K>, V>> it = map.entrySet().iterator();
        return new Iterator<>() {
            public boolean hasNext() {
                return it.hasNext();
            }

            public Map.Entry<K, V> next() {
                Map.Entry<Key<K>, V> e = it.next();
                return Map.entry(e.getKey().value, e.getValue());
            }

            public void remove() {
                it.remove();
            }
        };
    }

    private record Key<K>(K value) {
        @Override
        public boolean equals(Object o) {
            return o instanceof Key<?> k && k.value == value;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(value);
        }
    }
}
