package com.example.myspellsaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

class ParamValuesTest {

    @Test
    void storedValuesSurviveTheTagAndMissingOnesGetDefaults() {
        Map<String, String> raw = new HashMap<>();
        raw.put("damage", "7.5");
        raw.put("count", "not a number");
        CompoundTag tag = new ParamValues(raw).write();

        ParamValues read = ParamValues.read(tag);
        read.fillMissingDefaults(List.of(
                ParamDef.floatParam("damage", 2f, "Damage"),
                ParamDef.intParam("radius", 4, "Radius")));

        assertEquals(7.5f, read.getFloat("damage", 0f), "a stored value is kept over the default");
        assertEquals(4, read.getInt("radius", 0), "a missing value takes the param's default");
        assertEquals(3, read.getInt("count", 3), "a value that is not a number falls back");
        assertEquals(3, read.getInt("absent", 3));
    }
}
