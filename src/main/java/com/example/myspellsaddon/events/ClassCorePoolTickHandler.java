package com.example.myspellsaddon.events;

import com.example.myspellsaddon.item.ClassCoreItem;
import com.example.myspellsaddon.item.ClassCoreResource;

import java.util.Optional;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.IItemHandlerModifiable;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Ticks CUSTOM_POOL resource pools for equipped Class Cores.
 *
 * Each tick, this handler regenerates or depletes every pool's current value by one
 * twentieth of its per-second rate and clamps it to [0, max].
 *
 * Only the pool's source slot performs the tick, so slots sharing one pool
 * tick it only once.
 */
@Mod.EventBusSubscriber(modid = "myspellsaddon", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ClassCorePoolTickHandler {

    private ClassCorePoolTickHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;
        if (player.m_9236_().m_5776_()) return;

        // Check hands first
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.m_21120_(hand);
            if (stack.m_41720_() instanceof ClassCoreItem) {
                tickPools(stack, player.m_9236_().m_46467_());
            }
        }

        // Check Curios
        try {
            Optional<ICuriosItemHandler> opt = CuriosApi.getCuriosInventory(player).resolve();
            if (opt.isPresent()) {
                IItemHandlerModifiable curios = opt.get().getEquippedCurios();
                for (int i = 0; i < curios.getSlots(); i++) {
                    ItemStack stack = curios.getStackInSlot(i);
                    if (stack.m_41720_() instanceof ClassCoreItem) {
                        tickPools(stack, player.m_9236_().m_46467_());
                    }
                }
            }
        } catch (Throwable ignored) {
            // Curios absent — no Curios slots to tick
        }
    }

    /**
     * Iterates all slot resources on the stack. For each CUSTOM_POOL source slot,
     * regenerates or depletes the current pool value. No-ops if no pools exist.
     */
    private static void tickPools(ItemStack stack, long gameTime) {
        int[] resources = ClassCoreItem.readSlotResourceOrdinals(stack);
        for (int i = 0; i < resources.length; i++) {
            if (ClassCoreResource.byOrdinal(resources[i]) != ClassCoreResource.CUSTOM_POOL) {
                continue;
            }
            if (ClassCoreItem.resolvePoolSourceIndex(stack, i) != i) {
                continue; // slot uses another slot's pool — skip
            }

            ClassCoreItem.PoolConfig config = ClassCoreItem.getPoolConfigForSlot(stack, i);
            float cur = ClassCoreItem.getPoolCurrentForSlot(stack, i);
            float next = cur;

            // Regen: check if time since last spend exceeds delay
            if (config.regenPerSecond() > 0) {
                long lastSpend = ClassCoreItem.getPoolLastSpentTickForSlot(stack, i);
                boolean canRegen = lastSpend <= 0 || (gameTime - lastSpend) >= config.regenDelayTicks();
                if (canRegen) {
                    next += config.regenPerSecond() / 20f;
                }
            }

            // Deplete: apply each tick (runs AFTER regen so net = regen - deplete).
            // No delay on depletion — it's always active.
            if (config.depletePerSecond() > 0) {
                next -= config.depletePerSecond() / 20f;
            }

            next = Math.max(0f, Math.min(config.max(), next));
            if (next != cur) {
                ClassCoreItem.setPoolCurrentForSlot(stack, i, next);
            }
        }
    }
}
