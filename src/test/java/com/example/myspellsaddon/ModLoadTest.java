/*
 * Loads the mod once for the class, then checks its registry contents, the order of its network
 * messages, its mob attributes, and that its block and spell classes load while client classes are
 * refused. own() narrows a Forge registry to the mod's namespace, giving bare names that the tests
 * compare against fixed sets and counts.
 */
package com.example.myspellsaddon;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.myspellsaddon.network.BindClassCoreSpellPacket;
import com.example.myspellsaddon.network.CraftSpellPacket;
import com.example.myspellsaddon.network.CreateClassCoreItemPacket;
import com.example.myspellsaddon.network.FlashbangPacket;
import com.example.myspellsaddon.network.ModNetwork;
import com.example.myspellsaddon.network.SetClassCoreConfigPacket;
import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.SchoolIds;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.launcher.Launcher;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod loads as Forge loads it (through the stand-in host's launcher, once per JVM) and registers its content. */
class ModLoadTest {
    private static final String MODID = MySpellsAddon.MODID;

    /**
     * Runs once before all tests, because every test reads registries that the load fills.
     */
    @BeforeAll
    static void load() {
        Launcher.load();
    }

    /**
     * Returns the keys in the mod's namespace, reduced to names without it, such as
     * contact_grenade.
     */
    private static Set<String> own(IForgeRegistry<?> registry) {
        return registry.getKeys().stream().filter(id -> id.m_135827_().equals(MODID))
                .map(ResourceLocation::m_135815_).collect(Collectors.toSet());
    }

    @Test
    void spellsAre84GrenadesAnd50HybridsPerSchool() {
        IForgeRegistry<AbstractSpell> spells = ForgeRegistries.registry(SpellRegistry.SPELL_REGISTRY_KEY);
        Set<String> ids = own(spells);
        // Grenades are all of the mod's own spells not named hybrid_template_, which should be the
        // same 84 that GrenadeSpellsTest's table lists.
        assertEquals(84, ids.stream().filter(id -> !id.startsWith("hybrid_template_")).count());
        assertNotNull(SpellRegistry.getSpell(MODID + ":contact_grenade"));
        for (String school : SchoolIds.ALL) {
            // Hybrids are picked by spell name across the whole registry, then filtered by the
            // school in their default config; each school needs exactly 50.
            List<AbstractSpell> hybrids = spells.getValues().stream()
                    .filter(s -> s.getSpellName().startsWith("hybrid_template_"))
                    .filter(s -> s.getDefaultConfig().schoolResource.toString().equals(school)).toList();
            assertEquals(50, hybrids.size(), school);
            String first = "hybrid_template_" + SchoolIds.suffix(school);
            // Only two hybrids are checked by name: the first, hybrid_template_ plus the school
            // suffix, and the _v49 one. The count covers the rest.
            assertTrue(ids.contains(first) && ids.contains(first + "_v49"), school);
        }
        // The total rules out any own spell outside these two groups. With four schools, for
        // example, it would be 84 + 200 = 284.
        assertEquals(84 + 50 * SchoolIds.ALL.length, ids.size());
    }

    @Test
    void blocksEntityTypesEffectsAndParticlesAreRegistered() {
        assertEquals(Set.of("spell_maker", "class_core_maker", "class_core_bench"), own(ForgeRegistries.BLOCKS));
        // Requires every own entity type to come through ModEntities.ENTITY_TYPES, and the next
        // line fixes their count at 152.
        assertEquals(ModEntities.ENTITY_TYPES.getEntries().size(), own(ForgeRegistries.ENTITY_TYPES).size());
        assertEquals(152, own(ForgeRegistries.ENTITY_TYPES).size());
        // Every EFFECT and PARTICLES id without a namespace in GrenadeSpellsTest's table must be
        // among these sets.
        assertEquals(Set.of("frozen", "webbed", "frostbite", "gas", "molotov_burn", "incendiary_burn", "stung", "pollinated"),
                own(ForgeRegistries.MOB_EFFECTS));
        assertEquals(Set.of("custom_smoke", "shockwave", "fiery_smoke", "toxic_gas", "cryo_explosion", "abyssal_shroud"),
                own(ForgeRegistries.PARTICLE_TYPES));
    }

    @Test
    void commonSetupRegistersTheNetworkMessages() {
        // A List comparison, so the registration order must match as well as the set of classes.
        assertEquals(List.of(FlashbangPacket.class, SetClassCoreConfigPacket.class, CraftSpellPacket.class,
                CreateClassCoreItemPacket.class, BindClassCoreSpellPacket.class), ModNetwork.CHANNEL.messageTypes());
    }

    @Test
    void theFiveMobsHaveAttributes() {
        List<EntityType<?>> mobs = List.of(ModEntities.EXPLODING_PARROT.get(), ModEntities.CRAFTED_PIRANHA.get(),
                ModEntities.SWARM_BEE.get(), ModEntities.POLLINATOR_BEE.get(), ModEntities.SENTRY_MOB.get());
        // Each of the five mobs needs a default attribute supplier. The sentry's base value for
        // the same attribute that toughZombie raises must be 20.0.
        for (EntityType<?> mob : mobs) assertNotNull(DefaultAttributes.getSupplier(mob), mob.toString());
        assertEquals(20.0D, DefaultAttributes.getSupplier(ModEntities.SENTRY_MOB.get())
                .createInstances().get(Attributes.f_22276_).m_22135_());
    }

    /** A dedicated server has no net.minecraft.client classes; the common classes that open screens still load there. */
    @Test
    void theCommonClassesLoadWithoutTheClientClasses() throws Exception {
        // Takes the test JVM's own classpath and turns each entry into a URL. assertDoesNotThrow
        // lets the lambda throw the checked URL exception.
        URL[] classpath = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .map(path -> assertDoesNotThrow(() -> new File(path).toURI().toURL())).toArray(URL[]::new);
        // With the platform loader as the parent, game and mod classes are loaded again through
        // this loader instead of being reused from the application loader. The override therefore
        // sees every class they link to.
        try (URLClassLoader server = new URLClassLoader(classpath, ClassLoader.getPlatformClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Refusing classes by name makes any net.minecraft.client reference met during
                // loading fail, as it would on a dedicated server.
                if (name.startsWith("net.minecraft.client.")) throw new ClassNotFoundException(name);
                return super.loadClass(name, resolve);
            }
        }) {
            for (String name : List.of("item.ClassCoreItem", "item.ClassCoreMakerBlock", "item.ClassCoreBenchBlock",
                    "spellmaker.SpellMakerBlock", "spells.GenericTemplateSpell")) {
                // Initialize is set to true, so static initializers also run; a client reference
                // inside one would fail here too.
                assertDoesNotThrow(() -> Class.forName("com.example.myspellsaddon." + name, true, server), name);
            }
        }
    }
}
