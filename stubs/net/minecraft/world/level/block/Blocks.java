// Stand-in of the host (Blocks): only the members the mod calls, written from those calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla blocks the mod names, registered under their vanilla ids. */
public class Blocks {
    public static final Block f_50016_ = register("air", Properties.m_284310_().air());
    public static final Block f_50069_ = register("stone", Properties.m_284310_().m_60978_(1.5f));
    public static final Block f_49990_ = register("water", Properties.m_284310_().liquid(Fluids.f_76193_));
    public static final Block f_50375_ = register("barrier", Properties.m_284310_().m_60978_(-1f));
    public static final Block f_50322_ = register("anvil", Properties.m_284310_().m_60978_(5f));
    public static final Block f_50652_ = register("cobblestone", Properties.m_284310_().m_60978_(2f));
    public static final Block f_49994_ = register("gravel", Properties.m_284310_().m_60978_(0.6f));
    public static final Block f_152551_ = register("cobbled_deepslate", Properties.m_284310_().m_60978_(3.5f));
    public static final Block f_50334_ = register("andesite", Properties.m_284310_().m_60978_(1.5f));
    public static final Block f_50010_ = register("stripped_oak_log", Properties.m_284310_().m_60978_(2f));
    public static final Block f_50058_ = register("glass", Properties.m_284310_().m_60978_(0.3f).m_60955_());

    /**
     * Every entry is built as a plain Block, whereas the game makes water a LiquidBlock, anvil an
     * AnvilBlock, gravel a falling block and the log a rotated pillar.
     */
    private static Block register(String id, Properties properties) {
        Block block = new Block(properties);
        ForgeRegistries.BLOCKS.register(id, block);
        return block;
    }
}
