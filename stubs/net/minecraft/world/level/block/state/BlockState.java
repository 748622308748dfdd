// Stand-in of the host (BlockState): only the members the mod calls, written from those calls.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

/** A block's state (blocks here have a single state each). */
public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public boolean m_60713_(Block b) { return block == b; }

    public boolean m_60795_() { return block.isAirBlock(); }

    /** Whether entities and ray casts stop at this block (not air, not a liquid). */
    public boolean isSolid() { return block.hasCollision(); }

    public FluidState m_60819_() { return block.fluid().defaultFluidState(); }

    @Override public String toString() { return "Block{" + block + "}"; }
}
