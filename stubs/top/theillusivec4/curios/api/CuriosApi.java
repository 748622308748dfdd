// Stand-in of the host (CuriosApi): only the members the mod calls, written from those calls.
package top.theillusivec4.curios.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public class CuriosApi {
    /** Curio slots each player has. */
    public static final int SLOTS_PER_PLAYER = 4;

    private static final Map<UUID, ICuriosItemHandler> HANDLERS = new HashMap<>();

    /** A player's curios (made on first use, empty; keyed by UUID, so the client's mirror player shares them). */
    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (!(entity instanceof Player)) return LazyOptional.empty();
        synchronized (HANDLERS) {
            ICuriosItemHandler handler = HANDLERS.computeIfAbsent(entity.m_20148_(), id -> {
                ItemStackHandler slots = new ItemStackHandler(SLOTS_PER_PLAYER);
                return () -> slots;
            });
            return LazyOptional.of(() -> handler);
        }
    }
}
