// Stand-in of the host (ParticleTypes): only the members the mod calls, written from those calls.
package net.minecraft.core.particles;

import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla particle types the mod names (by field or by id), registered under their vanilla ids. */
public class ParticleTypes {
    /**
     * Only the particle types listed in this class exist here, and only these have fields, whereas
     * Minecraft's ParticleTypes declares a public field for every vanilla particle type.
     */
    public static final SimpleParticleType f_123744_ = register("flame", false);
    public static final SimpleParticleType f_123745_ = register("soul_fire_flame", false);
    public static final SimpleParticleType f_123747_ = register("flash", false);
    public static final SimpleParticleType f_123748_ = register("happy_villager", false);
    public static final SimpleParticleType f_123750_ = register("heart", false);
    public static final SimpleParticleType f_123757_ = register("mycelium", false);
    public static final SimpleParticleType f_123759_ = register("poof", true);
    public static final SimpleParticleType f_123760_ = register("portal", false);
    public static final SimpleParticleType f_123761_ = register("rain", false);
    public static final SimpleParticleType f_123767_ = register("totem_of_undying", false);
    public static final SimpleParticleType f_123771_ = register("witch", false);
    public static final SimpleParticleType f_123772_ = register("bubble_pop", false);
    public static final SimpleParticleType f_123797_ = register("crit", false);
    public static final SimpleParticleType f_123810_ = register("end_rod", false);
    public static final SimpleParticleType f_123813_ = register("explosion", true);
    public static final SimpleParticleType f_175830_ = register("electric_spark", true);

    static {
        // ids the mod's parameters name as defaults and choices
        for (String id : new String[]{"cloud", "enchant", "soul", "snowflake", "reverse_portal", "sweep_attack", "glow",
                "firework", "spore_blossom_air", "splash", "crimson_spore", "smoke", "dragon_breath", "bubble",
                "sculk_soul", "cherry_leaves"}) {
            register(id, false);
        }
    }

    private static SimpleParticleType register(String id, boolean overrideLimiter) {
        SimpleParticleType type = new SimpleParticleType(overrideLimiter);
        ForgeRegistries.PARTICLE_TYPES.register(id, type);
        return type;
    }
}
