/*
 * Removes entries from each creative tab as it is built when the stack is a spell container whose
 * first spell has an id starting with myspellsaddon:hybrid_template_. ModCreativeTab.ADDON_TAB is
 * skipped and keeps those scrolls.
 */
package com.example.myspellsaddon.client;

import com.example.myspellsaddon.setup.ModCreativeTab;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Removes hybrid-template spell scrolls from every creative tab except the addon's own tab.
 */
@Mod.EventBusSubscriber(modid = "myspellsaddon", bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public class HybridScrollCreativeTabFilter {

    private static final String HYBRID_SPELL_ID_PREFIX = "myspellsaddon:hybrid_template_";

    /**
     * Lowest priority makes this run after other listeners have added their entries, so their
     * hybrid scrolls are caught too.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBuildCreativeTab(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey().equals(ModCreativeTab.ADDON_TAB.getKey())) return;

        // Matches are collected first and removed afterwards, because removing them inside the
        // loop would change the entries while they are being iterated.
        List<ItemStack> toRemove = new ArrayList<>();
        for (Map.Entry<ItemStack, CreativeModeTab.TabVisibility> entry : event.getEntries()) {
            if (isHybridPoolScroll(entry.getKey())) {
                toRemove.add(entry.getKey());
            }
        }
        for (ItemStack stack : toRemove) {
            event.getEntries().remove(stack);
        }
    }

    private static boolean isHybridPoolScroll(ItemStack stack) {
        try {
            if (!ISpellContainer.isSpellContainer(stack)) return false;
            // Only the spell at index 0 is checked, so a container holding a hybrid spell in a
            // later slot is kept.
            SpellData spellData = ISpellContainer.get(stack).getSpellAtIndex(0);
            if (spellData == null || spellData.getSpell() == null) return false;
            // For example, a spell id of myspellsaddon:hybrid_template_fire matches and the scroll
            // is removed.
            return spellData.getSpell().getSpellId().startsWith(HYBRID_SPELL_ID_PREFIX);
        } catch (Throwable ignored) {
            return false;
        }
    }
}
