package com.example.myspellsaddon.spellmaker;

import java.util.Collections;

/**
 * Prefixes every key read or written through a shared ParamValues instance so component slots
 * that use the same Spell Maker template do not overwrite their respective parameters.
 * Call sites continue to use their ordinary parameter keys.
 */
public class PrefixedParamValues extends ParamValues {
    private final ParamValues delegate;
    private final String prefix;

    public PrefixedParamValues(ParamValues delegate, String componentId) {
        super(Collections.emptyMap());
        this.delegate = delegate;
        this.prefix = componentId + "__";
    }

    @Override
    public String getRaw(String key, String fallback) {
        return this.delegate.getRaw(this.prefix + key, fallback);
    }

    @Override
    public void setRaw(String key, String value) {
        this.delegate.setRaw(this.prefix + key, value);
    }
}
