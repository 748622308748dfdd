// Stand-in of the host (ForgeRegistry): only the members the mod calls, written from those calls.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** One registry: ids to values in registration order, and back. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> ids = new IdentityHashMap<>();

    ForgeRegistry(ResourceKey<Registry<V>> key, ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    @Override public ResourceKey<Registry<V>> getRegistryKey() { return key; }
    @Override public ResourceLocation getRegistryName() { return key.location(); }

    /** key without a namespace is minecraft's. */
    @Override public void register(String key, V value) { register(new ResourceLocation(key), value); }

    /**
     * This stub has no lock check and takes new entries at any time, whereas Forge's registry
     * refuses registration once it is frozen after the registry phase.
     */
    @Override public void register(ResourceLocation id, V value) {
        if (value == null) throw new IllegalArgumentException("Null value for " + id + " in " + getRegistryName());
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in registry " + getRegistryName());
        if (ids.containsKey(value)) throw new IllegalStateException("Value registered twice in " + getRegistryName() + ": " + id + " and " + ids.get(value));
        byId.put(id, value);
        ids.put(value, id);
    }

    /**
     * Each lookup first runs ForgeRegistries.bootstrap, so vanilla entries appear on the first
     * query rather than at game startup.
     */
    @Override public boolean containsKey(ResourceLocation id) { ForgeRegistries.bootstrap(); return byId.containsKey(id); }

    @Override public V getValue(ResourceLocation id) {
        ForgeRegistries.bootstrap();
        V v = byId.get(id);
        return v != null || defaultKey == null ? v : byId.get(defaultKey);
    }

    @Override public ResourceLocation getKey(V value) { ForgeRegistries.bootstrap(); return ids.get(value); }

    @Override public Set<ResourceLocation> getKeys() {
        ForgeRegistries.bootstrap();
        return Collections.unmodifiableSet(new LinkedHashSet<>(byId.keySet()));
    }

    @Override public Collection<V> getValues() { ForgeRegistries.bootstrap(); return Collections.unmodifiableCollection(byId.values()); }

    @Override public Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
        ForgeRegistries.bootstrap();
        Set<Map.Entry<ResourceKey<V>, V>> entries = new LinkedHashSet<>();
        byId.forEach((id, v) -> entries.add(Map.entry(ResourceKey.create(key, id), v)));
        return entries;
    }

    @Override public Iterator<V> iterator() { return getValues().iterator(); }

    @Override public String toString() { return "Registry[" + getRegistryName() + ", " + byId.size() + " entries]"; }
}
