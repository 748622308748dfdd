// Stand-in of the host (DeferredRegister): only the members the mod calls, written from those calls.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entries of one mod for one registry, filled in the registry phase: the loader calls
 * {@link #registerAll()}, which registers the vanilla entries, then runs the suppliers of every
 * register attached to a bus (blocks first, then items, then the rest in creation order) and fills
 * their registries.
 */
public class DeferredRegister<T> {
    private static final Logger LOGGER = LoggerFactory.getLogger(DeferredRegister.class);
    private static final List<DeferredRegister<?>> ALL = new ArrayList<>();

    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean attached;
    private boolean registered;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(ForgeRegistries.registry(key), modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (registered) throw new IllegalStateException("Cannot register " + name + ": " + modid + "'s " + registry.getRegistryName() + " entries are already registered");
        ResourceLocation id = new ResourceLocation(modid, name);
        RegistryObject<I> object = new RegistryObject<>(id, (ResourceKey<Registry<I>>) (Object) registry.getRegistryKey());
        for (RegistryObject<T> existing : entries.keySet()) {
            if (existing.getId().equals(id)) throw new IllegalArgumentException("Duplicate registration " + id);
        }
        entries.put((RegistryObject<T>) object, supplier);
        return object;
    }

    /** Attaches this register to the mod bus: its entries are filled in the registry phase. */
    public void register(IEventBus bus) {
        attached = true;
    }

    public Collection<RegistryObject<T>> getEntries() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    /** The registry phase: fills every attached register not filled yet; answers how many entries it added. */
    public static int registerAll() {
        ForgeRegistries.bootstrap();
        List<DeferredRegister<?>> pending;
        synchronized (ALL) {
            pending = new ArrayList<>(ALL);
        }
        pending.sort(Comparator.comparingInt(r -> phase(r.registry.getRegistryName())));
        int count = 0;
        for (DeferredRegister<?> r : pending) {
            if (r.registered) continue;
            if (!r.attached) {
                LOGGER.warn("{} register for {} was never attached to a bus; its {} entries are not registered",
                        r.modid, r.registry.getRegistryName(), r.entries.size());
                continue;
            }
            count += r.fill();
        }
        return count;
    }

    private static int phase(ResourceLocation registryName) {
        return switch (registryName.toString()) {
            case "minecraft:block" -> 0;
            case "minecraft:item" -> 1;
            default -> 2;
        };
    }

    private int fill() {
        registered = true;
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : entries.entrySet()) {
            ResourceLocation id = e.getKey().getId();
            T value;
            try {
                value = e.getValue().get();
            } catch (RuntimeException | Error ex) {
                throw new IllegalStateException("Registering " + id + " in " + registry.getRegistryName() + " failed: " + ex, ex);
            }
            registry.register(id, value);
            e.getKey().set(value);
        }
        return entries.size();
    }
}
