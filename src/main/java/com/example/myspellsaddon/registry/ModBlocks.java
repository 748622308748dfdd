/*
 * Declares the mod's three blocks in a DeferredRegister under the myspellsaddon namespace. Each
 * supplier builds its block only when Forge runs block registration, which needs BLOCKS registered
 * on the mod event bus.
 */
package com.example.myspellsaddon.registry;

import com.example.myspellsaddon.item.ClassCoreBenchBlock;
import com.example.myspellsaddon.item.ClassCoreMakerBlock;
import com.example.myspellsaddon.spellmaker.SpellMakerBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "myspellsaddon");

    /**
     * All three blocks use the same property chain except for the MapColor argument. Each
     * RegistryObject resolves to its block only after registration has run.
     */
    public static final RegistryObject<Block> SPELL_MAKER = BLOCKS.register("spell_maker", () ->
            new SpellMakerBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283889_).m_60978_(3.5f)
                    .m_60918_(SoundType.f_154654_).m_60955_()));

    public static final RegistryObject<Block> CLASS_CORE_MAKER = BLOCKS.register("class_core_maker", () ->
            new ClassCoreMakerBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283772_).m_60978_(3.5f)
                    .m_60918_(SoundType.f_154654_).m_60955_()));

    public static final RegistryObject<Block> CLASS_CORE_BENCH = BLOCKS.register("class_core_bench", () ->
            new ClassCoreBenchBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283869_).m_60978_(3.5f)
                    .m_60918_(SoundType.f_154654_).m_60955_()));
}
