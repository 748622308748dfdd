/*
 * A block whose use action opens the Class Core Maker screen through a private helper, but only
 * when level.m_5776_() is true.
 */
package com.example.myspellsaddon.item;

import com.example.myspellsaddon.client.gui.ClassCoreMakerScreen;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Class Core Maker block: using it opens the {@link ClassCoreMakerScreen} on the client.
 */
public class ClassCoreMakerBlock extends Block {

    public ClassCoreMakerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * The flag from level.m_5776_() both decides whether the screen opens and is passed to
     * InteractionResult.m_19078_, so the result is built from the same flag.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        if (level.m_5776_()) {
            openScreenClient();
        }
        return InteractionResult.m_19078_(level.m_5776_());
    }

    private void openScreenClient() {
        // ModLoadTest initializes this class while refusing net.minecraft.client classes, so the
        // screen class is reached only here, when this call runs.
        ClassCoreMakerScreen.open();
    }
}
