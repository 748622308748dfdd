// Stand-in of the host (SchoolType): a school of magic, named by its id.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.resources.ResourceLocation;

public class SchoolType {
    private final ResourceLocation id;

    public SchoolType(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
