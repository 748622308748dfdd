// Stand-in of the host (Block): only the members the mod calls, written from those calls.
package net.minecraft.world.level.block;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour {
    private final BlockState defaultState = new BlockState(this);

    public Block(BlockBehaviour.Properties properties) { super(properties); }

    public final BlockState m_49966_() { return defaultState; }

    /** The block an item places, or air. */
    public static Block m_49814_(Item item) { return item instanceof BlockItem b ? b.getBlock() : Blocks.f_50016_; }

    public boolean isAirBlock() { return properties.isAir; }
    public boolean hasCollision() { return properties.hasCollision; }
    public Fluid fluid() { return properties.fluid; }

    @Override public String toString() {
        Object id = ForgeRegistries.BLOCKS.getKey(this);
        return id != null ? id.toString() : getClass().getSimpleName();
    }
}
