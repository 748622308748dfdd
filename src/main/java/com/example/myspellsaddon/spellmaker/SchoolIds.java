package com.example.myspellsaddon.spellmaker;

/**
 * The Iron's Spells school ids the Spell Maker offers, default first. Each one also names a
 * pool of pre-registered hybrid spells ("hybrid_template_<suffix>_v<n>").
 */
public final class SchoolIds {
    public static final String[] ALL = {
            "irons_spellbooks:fire",
            "irons_spellbooks:ice",
            "irons_spellbooks:lightning",
            "irons_spellbooks:holy",
            "irons_spellbooks:ender",
            "irons_spellbooks:blood",
            "irons_spellbooks:evocation",
            "irons_spellbooks:nature",
            "irons_spellbooks:eldritch"
    };

    private SchoolIds() {
    }

    /** The part of a school id used in spell ids: "irons_spellbooks:fire" gives "fire". */
    public static String suffix(String schoolId) {
        return schoolId.substring(schoolId.indexOf(':') + 1);
    }
}
