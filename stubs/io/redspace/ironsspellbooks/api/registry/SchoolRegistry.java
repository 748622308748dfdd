// Stand-in of the host (SchoolRegistry): only the members the mod calls, written from those calls.
package io.redspace.ironsspellbooks.api.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import io.redspace.ironsspellbooks.api.spells.SchoolType;
import net.minecraft.resources.ResourceLocation;

/** The host's schools of magic, by id (irons_spellbooks:<name>). */
public class SchoolRegistry {
    private static final Map<ResourceLocation, SchoolType> SCHOOLS = new LinkedHashMap<>();

    public static final ResourceLocation NATURE_RESOURCE = school("nature");

    static {
        for (String name : new String[]{"fire", "ice", "lightning", "holy", "ender", "blood", "evocation", "eldritch"}) school(name);
    }

    private static ResourceLocation school(String name) {
        ResourceLocation id = new ResourceLocation("irons_spellbooks", name);
        SCHOOLS.put(id, new SchoolType(id));
        return id;
    }

    /** The school with this id, or null. */
    public static SchoolType getSchool(ResourceLocation id) {
        return id == null ? null : SCHOOLS.get(id);
    }
}
