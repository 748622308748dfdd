// Stand-in of the host (DimensionDataStorage): what ServerLevel.m_8895_ returns.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** The level's SavedData by name, kept in memory for the run (nothing is read from disk). */
public class DimensionDataStorage {
    private final Map<String, SavedData> byName = new HashMap<>();

    /** The data saved under the name, made with create on first use (computeIfAbsent). */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) byName.computeIfAbsent(name, n -> create.get());
    }
}
