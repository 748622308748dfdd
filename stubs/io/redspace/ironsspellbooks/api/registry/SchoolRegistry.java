// Stand-in of the host (SchoolRegistry): only the members the mod calls, written from those calls.
package io.redspace.ironsspellbooks.api.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import io.redspace.ironsspellbooks.api.spells.SchoolType;
import net.minecraft.resources.ResourceLocation;

/** The host's schools of magic, by id (irons_spellbooks:<name>). */
public class SchoolRegistry {
    private static final Map<ResourceLocation, SchoolType> SCHOOLS = new LinkedHashMap<>();

    public static final ResourceLocation FIRE_RESOURCE = school("fire");
    public static final ResourceLocation ICE_RESOURCE = school("ice");
    public static final ResourceLocation LIGHTNING_RESOURCE = school("lightning");
    public static final ResourceLocation HOLY_RESOURCE = school("holy");
    public static final ResourceLocation ENDER_RESOURCE = school("ender");
    public static final ResourceLocation BLOOD_RESOURCE = school("blood");
    public static final ResourceLocation EVOCATION_RESOURCE = school("evocation");
    public static final ResourceLocation NATURE_RESOURCE = school("nature");
    public static final ResourceLocation ELDRITCH_RESOURCE = school("eldritch");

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
