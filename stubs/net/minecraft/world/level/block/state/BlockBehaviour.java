// Stand-in of the host (BlockBehaviour): only the members the mod calls, written from those calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    /** Using (right-clicking) the block; PASS unless a block says otherwise. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public static class Properties {
        public boolean hasCollision = true;
        public boolean isAir;
        public Fluid fluid = Fluids.EMPTY;

        public static Properties m_284310_() { return new Properties(); }

        // mapColor, strength, sound, noOcclusion: taken and not kept (nothing here draws, mines or plays blocks)
        public Properties m_284180_(MapColor color) { return this; }
        public Properties m_60978_(float strength) { return this; }
        public Properties m_60918_(SoundType sound) { return this; }
        public Properties m_60955_() { return this; }

        /** An air block: no collision, replaced freely. */
        public Properties air() { this.isAir = true; this.hasCollision = false; return this; }
        /** A liquid block: no collision, holds the fluid. */
        public Properties liquid(Fluid fluid) { this.fluid = fluid; this.hasCollision = false; return this; }
    }
}
