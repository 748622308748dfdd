// Stand-in of the host (BlockHitResult): only the members the mod calls, written from those calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** A ray met the face of a block (or missed: type MISS). */
public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final boolean miss;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        this(false, location, direction);
    }

    private BlockHitResult(boolean miss, Vec3 location, Direction direction) {
        super(location);
        this.miss = miss;
        this.direction = direction;
    }

    /** A miss that ended at location. */
    public static BlockHitResult m_82426_(Vec3 location, Direction direction, BlockPos blockPos) {
        return new BlockHitResult(true, location, direction);
    }

    public Direction m_82434_() { return direction; } // getDirection

    @Override
    public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
}
