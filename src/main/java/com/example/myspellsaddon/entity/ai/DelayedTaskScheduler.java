/*
 * Runs queued runnables after a delay counted in server ticks. At the end of every server tick it
 * also drives DamageOverTimeManager.tick before checking the queue.
 */
package com.example.myspellsaddon.entity.ai;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Scheduler minimal pour l'IA de sort (delay + runnable, tick côté serveur).
 * Ne conserve rien sur disque — les tâches en cours sont perdues au reload
 * du monde.
 */
@Mod.EventBusSubscriber(modid = "myspellsaddon", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DelayedTaskScheduler {

    private DelayedTaskScheduler() {}

    private record ScheduledTask(Runnable runnable, int[] ticksRemaining) {}

    private static final List<ScheduledTask> TASKS = new ArrayList<>();

    public static void schedule(Runnable runnable, int delayTicks) {
        // A delay of 0 or less becomes 1, so the earliest run is the next end-of-tick pass.
        TASKS.add(new ScheduledTask(runnable, new int[]{Math.max(1, delayTicks)}));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        com.example.myspellsaddon.spellmaker.DamageOverTimeManager.tick();
        if (TASKS.isEmpty()) return;

        List<Runnable> due = null;
        // Walks backwards so removing index i leaves the lower, unvisited indices in place.
        for (int i = TASKS.size() - 1; i >= 0; i--) {
            ScheduledTask task = TASKS.get(i);
            task.ticksRemaining()[0]--;
            if (task.ticksRemaining()[0] <= 0) {
                TASKS.remove(i);
                if (due == null) due = new ArrayList<>();
                due.add(task.runnable());
            }
        }
        // Due tasks run only after the loop, so a task that schedules another just appends to
        // TASKS, and the new task waits at least one more tick.
        if (due != null) {
            for (Runnable r : due) r.run();
        }
    }
}
