/*
 * Checks the hybrid template spells. Each school in SchoolIds.ALL must cast its _v7 template from
 * a scroll, and each school's icon resource must match the nature icon byte for byte. Across all
 * creative tabs, the grenade scrolls must appear everywhere, while hybrid template scrolls appear
 * only in myspellsaddon:main.
 */
package com.example.myspellsaddon;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.myspellsaddon.spellmaker.SchoolIds;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.registries.Registries;
import net.minecraft.launcher.Launcher;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** Job 6: the pre-registered hybrid template spells cast with defaults, are listed in the mod's tab only, and get an icon. */
class HybridTemplateSpellsTest {

    @Test
    void hybridSpellsCastWithDefaultsAreListedInTheModsTabOnlyAndGetTheFallbackIcon() throws Exception {
        SinglePlayerWorld world = new SinglePlayerWorld();
        byte[] fallback;
        // The nature template icon, read from the classpath, is the reference that every school's
        // icon is compared against.
        try (InputStream in = getClass().getResourceAsStream("/assets/myspellsaddon/textures/gui/spell_icons/hybrid_template_nature.png")) {
            fallback = in.readAllBytes();
        }
        for (String school : SchoolIds.ALL) {
            // For a suffix s, the cast uses myspellsaddon:hybrid_template_s_v7, while the icon
            // path has no _v7.
            String id = "myspellsaddon:hybrid_template_" + SchoolIds.suffix(school);
            assertTrue(SpellRegistry.getSpell(id + "_v7").castSpell(world.level, 1, world.player, CastSource.SCROLL).isSuccess(), id);
            ResourceLocation icon = new ResourceLocation("myspellsaddon", "textures/gui/spell_icons/hybrid_template_" + SchoolIds.suffix(school) + ".png");
            // The icon is fetched through the world's resource manager, and a missing resource
            // fails with the icon's path.
            try (InputStream in = world.mc.resourceManager.m_213713_(icon).orElseThrow(() -> new AssertionError("no icon " + icon)).m_215507_()) {
                assertArrayEquals(fallback, in.readAllBytes(), icon.toString());
            }
        }
        world.tick(20); // a hybrid spell with no crafted values has no components: the cast goes ahead and does nothing

        // Every registered tab is rebuilt through Launcher.tabContents, and its spell containers
        // are reduced to the id of the spell at index 0, skipping those with no spell.
        for (Map.Entry<ResourceKey<CreativeModeTab>, CreativeModeTab> tab : ForgeRegistries.registry(Registries.f_279569_).getEntries()) {
            List<ItemStack> stacks = Launcher.tabContents(tab.getKey(), tab.getValue());
            List<String> spells = stacks.stream().filter(ISpellContainer::isSpellContainer)
                    .map(s -> ISpellContainer.get(s).getSpellAtIndex(0).getSpell()).filter(Objects::nonNull)
                    .map(AbstractSpell::getSpellId).toList();
            // Each tab, whichever namespace it belongs to, must list contact_grenade.
            assertTrue(spells.contains("myspellsaddon:contact_grenade"), tab.getKey().location() + " lists the grenade scrolls");
            boolean own = tab.getKey().location().toString().equals("myspellsaddon:main");
            // Compares two booleans: myspellsaddon:main must list at least one hybrid template
            // scroll, and every other tab must list none.
            assertEquals(own, spells.stream().anyMatch(id -> id.startsWith("myspellsaddon:hybrid_template_")),
                    tab.getKey().location() + ": hybrid template scrolls are listed in the mod's own tab only");
        }
    }
}
