// Stand-in of the host (ForgeRegistries): only the members the mod calls, written from those calls.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * The registries, each looked up or created by its key's name. Vanilla entries are registered by their
 * holder classes (Items, Blocks, ParticleTypes, SoundEvents, MobEffects, Attributes, EntityType) at class
 * init; the first lookup initialises those classes, so an id lookup finds them even before any code names them.
 */
public class ForgeRegistries {
    private static final Map<ResourceLocation, ForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();
    private static final ResourceLocation AIR = new ResourceLocation("minecraft", "air");

    public static final IForgeRegistry<Block> BLOCKS = create("block", AIR);
    public static final IForgeRegistry<Item> ITEMS = create("item", AIR);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = create("mob_effect", null);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = create("sound_event", null);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = create("entity_type", null);
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = create("particle_type", null);
    public static final IForgeRegistry<Attribute> ATTRIBUTES = create("attribute", null);

    private static final String[] VANILLA_HOLDERS = {
            "net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
            "net.minecraft.core.particles.ParticleTypes", "net.minecraft.sounds.SoundEvents",
            "net.minecraft.world.effect.MobEffects", "net.minecraft.world.entity.ai.attributes.Attributes",
            "net.minecraft.world.entity.EntityType"};
    private static boolean bootstrapped;

    private static <T> IForgeRegistry<T> create(String name, ResourceLocation defaultKey) {
        ResourceKey<Registry<T>> key = ResourceKey.createRegistryKey(new ResourceLocation("minecraft", name));
        ForgeRegistry<T> registry = new ForgeRegistry<>(key, defaultKey);
        REGISTRIES.put(key.location(), registry);
        return registry;
    }

    /** The registry named by key (vanilla, e.g. Registries.f_279569_, or a mod's own, e.g. Iron's spells), created on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> IForgeRegistry<T> registry(ResourceKey<? extends Registry<T>> key) {
        return (IForgeRegistry<T>) REGISTRIES.computeIfAbsent(key.location(),
                id -> new ForgeRegistry<>((ResourceKey<Registry<T>>) key, null));
    }

    /** Initialises the vanilla holder classes once, so their entries are registered. */
    static synchronized void bootstrap() {
        if (bootstrapped) return;
        bootstrapped = true;
        for (String holder : VANILLA_HOLDERS) {
            try {
                Class.forName(holder, true, ForgeRegistries.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
                // not part of this stand-in
            }
        }
    }
}
