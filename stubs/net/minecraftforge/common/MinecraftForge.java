// Stand-in of the host (MinecraftForge): only the members the mod calls, written from those calls.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game bus: ticks, living damage, entity joins, Iron's cast events. */
    public static final IEventBus EVENT_BUS = new EventBus("forge");
}
