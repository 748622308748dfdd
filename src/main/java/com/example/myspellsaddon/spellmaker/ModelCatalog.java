/*
 * Holds the projectile models offered to the model parameter, keyed by id in registration order,
 * with the hammer entry added when the class loads. Registration keeps the first entry for an id
 * and refuses any new entry whose model location is already used, so ids and model locations both
 * stay unique.
 */
package com.example.myspellsaddon.spellmaker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** Catalogue of spell-projectile models available to the model param. */
public final class ModelCatalog {

    public record ModelEntry(
            String id,
            String displayName,
            ResourceLocation model,
            ResourceLocation texture,
            ResourceLocation animation,
            String animationName
    ) {
    }

    /**
     * Insertion order is kept, so all lists entries in the order they were registered.
     */
    private static final Map<String, ModelEntry> ENTRIES = new LinkedHashMap<>();

    static {
        registerIfAbsent(
                "hammer",
                "Spectral Hammer",
                new ResourceLocation("myspellsaddon", "geo/hammer.geo.json"),
                new ResourceLocation("myspellsaddon", "textures/entity/hammer.png"),
                new ResourceLocation("irons_spellbooks", "animations/spectral_hammer.animation.json"),
                "hammer_swing");
    }

    public static void registerIfAbsent(String id, String displayName, ResourceLocation model,
                                        ResourceLocation texture, ResourceLocation animation,
                                        String animationName) {
        // The id check and the model check are both needed: a new id pointing at an already
        // registered model location is silently ignored.
        if (ENTRIES.containsKey(id) || hasModel(model)) {
            return;
        }
        ENTRIES.put(id, new ModelEntry(id, displayName, model, texture, animation, animationName));
    }

    private static boolean hasModel(ResourceLocation model) {
        // A linear scan, so each registration costs time in proportion to the entries already
        // present.
        for (ModelEntry entry : ENTRIES.values()) {
            if (entry.model().equals(model)) {
                return true;
            }
        }
        return false;
    }

    public static Optional<ModelEntry> get(String id) {
        // Null and blank ids give empty without touching the map, as does any unregistered id.
        return id == null || id.isBlank() ? Optional.empty() : Optional.ofNullable(ENTRIES.get(id));
    }

    public static List<ModelEntry> all() {
        // Returns a new list, so callers changing it leave the catalogue untouched.
        return new ArrayList<>(ENTRIES.values());
    }

    private ModelCatalog() {
    }
}
