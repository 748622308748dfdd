/*
 * Defines one template parameter as a record of key, type, default and label, with a factory per
 * type that fixes the type so callers can't pair a kind with the wrong default format. Every
 * default is held as a string: numeric and boolean factories convert with String.valueOf, and the
 * id-based factories store the given id text unchanged, so reading a default back means parsing it
 * according to type.
 */
package com.example.myspellsaddon.spellmaker;

/**
 * Describes a single configurable parameter on a Spell Maker template: its
 * storage key, kind, default value (serialized as a string), and its label.
 */
public record ParamDef(String key, ParamType type, String defaultValue, String label) {

    public static ParamDef floatParam(String key, float defaultValue, String label) {
        // String.valueOf gives float text such as "1.5" and writes 2f as "2.0", so parsing must
        // accept a decimal point.
        return new ParamDef(key, ParamType.FLOAT, String.valueOf(defaultValue), label);
    }

    public static ParamDef intParam(String key, int defaultValue, String label) {
        // An int default of 3 is stored as "3".
        return new ParamDef(key, ParamType.INT, String.valueOf(defaultValue), label);
    }

    public static ParamDef itemParam(String key, String defaultItemId, String label) {
        // The id is passed through as given, with no check that such an item exists.
        return new ParamDef(key, ParamType.ITEM, defaultItemId, label);
    }

    public static ParamDef particleParam(String key, String defaultParticleId, String label) {
        return new ParamDef(key, ParamType.PARTICLE, defaultParticleId, label);
    }

    public static ParamDef schoolParam(String key, String defaultSchoolId, String label) {
        return new ParamDef(key, ParamType.SCHOOL, defaultSchoolId, label);
    }

    public static ParamDef boolParam(String key, boolean defaultValue, String label) {
        // Produces exactly "true" or "false".
        return new ParamDef(key, ParamType.BOOLEAN, String.valueOf(defaultValue), label);
    }

    public static ParamDef mobEffectParam(String key, String defaultEffectId, String label) {
        return new ParamDef(key, ParamType.MOB_EFFECT, defaultEffectId, label);
    }

    public static ParamDef patternParam(String key, String defaultPatternId, String label) {
        return new ParamDef(key, ParamType.PATTERN, defaultPatternId, label);
    }

    public static ParamDef spellIdParam(String key, String defaultSpellId, String label) {
        return new ParamDef(key, ParamType.SPELL_ID, defaultSpellId, label);
    }

    public static ParamDef soundParam(String key, String defaultSoundId, String label) {
        return new ParamDef(key, ParamType.SOUND, defaultSoundId, label);
    }

    public static ParamDef modelParam(String key, String defaultModelId, String label) {
        // The default model id is not checked against ModelCatalog here; a blank or unknown id
        // only shows up as empty when ModelCatalog.get is asked for it.
        return new ParamDef(key, ParamType.MODEL, defaultModelId, label);
    }
}
