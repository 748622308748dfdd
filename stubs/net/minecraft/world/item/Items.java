// Stand-in of the host (Items): only the members the mod calls, written from those calls.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla items the mod names (by field or by id), registered under their vanilla ids. */
public class Items {
    public static final Item f_41852_ = register("air", new BlockItem(Blocks.f_50016_, new Item.Properties()));
    public static final Item f_42398_ = register("stick", new Item(new Item.Properties()));
    public static final Item f_42452_ = register("snowball", new Item(new Item.Properties().m_41487_(16)));

    static {
        // ids the mod's parameters name as defaults
        for (String id : new String[]{"arrow", "magma_cream", "fire_charge", "feather", "blaze_rod", "end_crystal"}) {
            register(id, new Item(new Item.Properties()));
        }
        register("stripped_oak_log", new BlockItem(Blocks.f_50010_, new Item.Properties()));
        register("glass", new BlockItem(Blocks.f_50058_, new Item.Properties()));
        register("anvil", new BlockItem(Blocks.f_50322_, new Item.Properties()));
        register("cobblestone", new BlockItem(Blocks.f_50652_, new Item.Properties()));
        // Iron's scroll: using it casts the spell it holds (FORGE group's stand-in of Iron's)
        Item scroll = register("irons_spellbooks:scroll", new io.redspace.ironsspellbooks.item.Scroll(new Item.Properties()));
        // Iron's own scrolls tab: a scroll of every registered spell (the mod's HybridScrollCreativeTabFilter trims it)
        ForgeRegistries.registry(net.minecraft.core.registries.Registries.f_279569_).register("irons_spellbooks:scrolls",
                CreativeModeTab.builder().m_257941_(net.minecraft.network.chat.Component.m_237113_("Iron's Scrolls"))
                        .m_257737_(() -> new ItemStack(scroll)).m_257501_((params, output) -> {
                            for (var spell : ForgeRegistries.registry(io.redspace.ironsspellbooks.api.registry.SpellRegistry.SPELL_REGISTRY_KEY).getValues()) {
                                ItemStack stack = new ItemStack(scroll);
                                io.redspace.ironsspellbooks.api.spells.ISpellContainer.createScrollContainer(spell, 1, stack);
                                output.m_246342_(stack);
                            }
                        }).m_257652_());
    }

    private static Item register(String id, Item item) {
        ForgeRegistries.ITEMS.register(id, item);
        return item;
    }
}
