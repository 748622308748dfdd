package com.example.myspellsaddon.spellmaker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

/**
 * The configurable values for one Spell Maker spell. Stored as strings keyed by
 * {@link ParamDef#key()} so the template, the crafted-spell record, and the GUI
 * all share one format.
 */
public class ParamValues {
    private final Map<String, String> raw;

    public ParamValues(Map<String, String> raw) {
        this.raw = raw;
    }

    public static ParamValues defaultsFor(SpellMakerTemplate template) {
        Map<String, String> defaults = new HashMap<>();
        for (ParamDef def : template.params()) {
            defaults.put(def.key(), def.defaultValue());
        }
        return new ParamValues(defaults);
    }

    public String getRaw(String key, String fallback) {
        String value = this.raw.get(key);
        return value != null ? value : fallback;
    }

    public void setRaw(String key, String value) {
        this.raw.put(key, value);
    }

    public float getFloat(String key, float fallback) {
        try {
            return Float.parseFloat(getRaw(key, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public int getInt(String key, int fallback) {
        try {
            return Math.round(Float.parseFloat(getRaw(key, String.valueOf(fallback))));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public ResourceLocation getResourceLocation(String key, String fallback) {
        ResourceLocation id = ResourceLocation.m_135820_(getRaw(key, fallback));
        return id != null ? id : ResourceLocation.m_135820_(fallback);
    }

    public boolean getBoolean(String key, boolean fallback) {
        return Boolean.parseBoolean(getRaw(key, String.valueOf(fallback)));
    }

    public String getString(String key, String fallback) {
        return getRaw(key, fallback);
    }

    public CompoundTag write() {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<String, String> entry : this.raw.entrySet()) {
            tag.m_128359_(entry.getKey(), entry.getValue());
        }
        return tag;
    }

    public static ParamValues read(CompoundTag tag) {
        Map<String, String> map = new HashMap<>();
        for (String key : tag.m_128431_()) {
            map.put(key, tag.m_128461_(key));
        }
        return new ParamValues(map);
    }

    /**
     * Fills in any parameter missing from a (possibly older) crafted spell's
     * stored values, so spells crafted before a template gained new parameters
     * keep working with sensible defaults.
     */
    public void fillMissingDefaults(List<ParamDef> params) {
        for (ParamDef def : params) {
            this.raw.putIfAbsent(def.key(), def.defaultValue());
        }
    }

    public Map<String, String> asMap() {
        return this.raw;
    }
}
