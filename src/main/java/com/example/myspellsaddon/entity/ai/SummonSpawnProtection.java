package com.example.myspellsaddon.entity.ai;

import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * During a protected summon spawn window, un-cancels entity join events
 * so that summoned helper mobs can exist even if another handler cancelled them.
 */
@Mod.EventBusSubscriber(modid = "myspellsaddon")
public final class SummonSpawnProtection {

    private static boolean ACTIVE = false;

    private SummonSpawnProtection() {
    }

    public static void beginProtectedSpawn() {
        ACTIVE = true;
    }

    public static void endProtectedSpawn() {
        ACTIVE = false;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!ACTIVE) return;
        if (!event.isCanceled()) return;
        // EntityJoinLevelEvent is cancellable; un-cancel to allow spawn.
        event.setCanceled(false);
    }
}
