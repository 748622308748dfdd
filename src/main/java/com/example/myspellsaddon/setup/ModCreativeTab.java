/*
 * Registers one creative-mode inventory tab for the addon through a Forge deferred register, and
 * fills it lazily from suppliers that run only when the game builds the tab. The display lambda
 * lists an Iron's Spellbooks scroll for each addon spell at level 1, then a class core, three
 * workstation items, and one scroll per spell-maker template spell. Every scroll comes from the
 * private createScroll helper, which resolves the scroll item by registry name on each call.
 * CREATIVE_TABS has to be registered on the mod event bus before ADDON_TAB can resolve.
 */
package com.example.myspellsaddon.setup;

import com.example.myspellsaddon.item.ClassCoreItem;
import com.example.myspellsaddon.registry.ModItems;
import com.example.myspellsaddon.registry.ModSpells;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Only static registration state lives here; ModSpells and ModItems are not touched at class load,
 * only when the tab's icon and display suppliers run after registration.
 */
public class ModCreativeTab {

    /**
     * The register's namespace is the addon id, so the tab registered below gets the id
     * myspellsaddon:main, and the title key follows the same namespace.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.f_279569_, "myspellsaddon");

    /**
     * The builder lambda runs during the registry event, not at class load, so ADDON_TAB.get() is
     * usable only after that event. The icon supplier reuses the Bouncing Betty scroll, so the tab
     * icon matches one of the listed entries.
     */
    public static final RegistryObject<CreativeModeTab> ADDON_TAB =
            CREATIVE_TABS.register("main", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.myspellsaddon.main"))
                    .m_257737_(() -> createScroll(ModSpells.BOUNCING_BETTY.get(), 1))
                    .m_257501_((params, output) -> {
                        // The call order here is the order the entries appear in the tab. Each
                        // RegistryObject.get() needs the spell to be registered by the time the
                        // tab is built, which holds because display items are generated after
                        // registration finishes.
                        output.m_246342_(createScroll(ModSpells.SMOKE_SCREEN.get(), 1));
                        output.m_246342_(createScroll(ModSpells.SMOKE_WALL.get(), 1));
                        output.m_246342_(createScroll(ModSpells.SMOKE_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.CONTACT_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.BOUNCING_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.STICKY_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.QUASAR_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.MIRV_GRENADE.get(), 1));
                        // This entry is the same spell and level as the icon supplier above, but
                        // it is a separate stack and is listed in the tab like any other scroll.
                        output.m_246342_(createScroll(ModSpells.BOUNCING_BETTY.get(), 1));
                        output.m_246342_(createScroll(ModSpells.SPRINKLER_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.SHOCKWAVE_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.FLASHBANG_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.LONGBOW_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.HOMING_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.CLUSTER_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.SPECTRAL_SMASH.get(), 1));
                        output.m_246342_(createScroll(ModSpells.HAMMER_TIME_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.CRYO_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.WEB_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.GAS_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.MOLOTOV_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.INCENDIARY_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.BOOMERANG_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.SQUALL_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.CHAIN_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.ANCHOR_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.STICKY_CHAIN_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.PARROT_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.SCATTER_ANCHOR_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.CLUSTER_CHAIN_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.MIRROR_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.RUBBER_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.QUICKSAND_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.TETHER_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.BLACKOUT_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.RIPTIDE_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.ECHO_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.SPLITTER_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.OVERCHARGE_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.GRAVITY_WELL_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.SANDHAWK_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.SPIRAL_BARRAGE_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.TESLA_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.SEED_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.PIRANHA_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.SWARM_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.POLLINATOR_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.SUNBURST_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.LASER_POD_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.NEEDLE_POD_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.SEED_BARRAGE_GRENADE.get(), 1));
                        // Every scroll in this block uses level 1, so a player who takes one from
                        // the tab gets the spell at its lowest level regardless of the spell's
                        // maximum.
                        output.m_246342_(createScroll(ModSpells.CORE_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.SENTRY_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.TWIN_SENTRY_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.GATLING_SENTRY_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.LIGHTNING_BLOOM_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.STORM_SEED_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.WASTE_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.BAT_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.DRUNKEN_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.ZIGZAG_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.SERPENT_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.CORKSCREW_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.SPIRAL_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.YOYO_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.PENDULUM_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.WHIPLASH_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.WIND_UP_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.CLOCKWORK_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.TIME_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.RAILGUN_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.ROULETTE_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.HOPPER_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.ORBIT_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.SLINGSHOT_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.DICE_ROLL_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.KALEIDOSCOPE_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.CONSTELLATION_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.BLACK_HOLE_ORBIT_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.THREAD_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.NEEDLE_WEAVER_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.DNA_GRENADE.get(), 1));
                        output.m_246342_(createScroll(ModSpells.HELIX_STORM_GRENADE.get(), 1));
                        // The class core comes from ClassCoreItem.createFresh instead of a bare
                        // ItemStack, so whatever initial state that factory writes is present on
                        // the tab's copy.
                        output.m_246342_(ClassCoreItem.createFresh(ModItems.CLASS_CORE.get()));
                        // These three are plain stacks with the default count of 1 and no extra
                        // data.
                        output.m_246342_(new ItemStack(ModItems.SPELL_MAKER.get()));
                        output.m_246342_(new ItemStack(ModItems.CLASS_CORE_MAKER.get()));
                        output.m_246342_(new ItemStack(ModItems.CLASS_CORE_BENCH.get()));
                        // Template spells are appended after the fixed list, so their order
                        // follows SPELL_MAKER_TEMPLATE_SPELLS. Vanilla tab output rejects an
                        // identical stack added twice, so a spell in both that list and the fixed
                        // list above would stop the tab from building.
                        for (RegistryObject<AbstractSpell> spell : ModSpells.SPELL_MAKER_TEMPLATE_SPELLS) {
                            // Each template scroll is also level 1, built the same way as the
                            // hand-written entries.
                            output.m_246342_(createScroll(spell.get(), 1));
                        }
                    })
                    .m_257652_());

    // Builds an Iron's Spellbooks scroll holding the given spell at the given level
    private static ItemStack createScroll(AbstractSpell spell, int spellLevel) {
        // The scroll item is looked up by name on every call rather than cached, so this works
        // without a compile-time reference to the other mod's item field. Forge's item registry is
        // defaulted, so an unknown name yields its default entry instead of null.
        Item scrollItem = ForgeRegistries.ITEMS.getValue(
                new ResourceLocation("irons_spellbooks", "scroll"));
        ItemStack stack = new ItemStack(scrollItem);
        // The spell and level are written into the stack's own data by Iron's Spellbooks'
        // container helper; the level passes through unchanged, and every caller here passes 1.
        ISpellContainer.createScrollContainer(spell, spellLevel, stack);
        // Each call returns a new stack, so no two tab entries or the icon share an ItemStack
        // instance.
        return stack;
    }
}
