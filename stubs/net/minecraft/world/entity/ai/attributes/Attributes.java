// Stand-in of the host (Attributes): only the members the mod calls, written from those calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraftforge.registries.ForgeRegistries;

public class Attributes {
    /** max health */
    public static final Attribute f_22276_ = register("max_health", 20.0D, 1.0D, 1024.0D);
    /** movement speed */
    public static final Attribute f_22279_ = register("movement_speed", 0.7D, 0.0D, 1024.0D);
    /** flying speed */
    public static final Attribute f_22280_ = register("flying_speed", 0.4D, 0.0D, 1024.0D);
    /** attack damage */
    public static final Attribute f_22281_ = register("attack_damage", 2.0D, 0.0D, 2048.0D);

    /** Registered as minecraft:generic.<id>. */
    private static Attribute register(String id, double defaultValue, double min, double max) {
        Attribute attribute = new Attribute("attribute.name.generic." + id, defaultValue, min, max);
        ForgeRegistries.ATTRIBUTES.register("generic." + id, attribute);
        return attribute;
    }
}
