// Stand-in of the host (GoalSelector): a mob's goals by priority; starts, ticks and stops them.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class GoalSelector {
    private final List<Entry> entries = new ArrayList<>();
    private final Map<Goal.Flag, Entry> lockedFlags = new EnumMap<>(Goal.Flag.class);

    /** addGoal: lower priority numbers come first and may take flags from higher ones. */
    public void m_25352_(int priority, Goal goal) {
        entries.add(new Entry(priority, goal));
        entries.sort((a, b) -> Integer.compare(a.priority, b.priority));
    }

    /** removeAllGoals matching the filter (running ones are stopped first). */
    public void m_262460_(Predicate<Goal> filter) {
        for (Entry e : new ArrayList<>(entries)) {
            if (filter.test(e.goal)) {
                if (e.running) stop(e);
                entries.remove(e);
            }
        }
    }


    /** tick: stop goals that cannot continue, start usable ones whose flags are free, tick the running ones. */
    public void m_25373_() {
        for (Entry e : new ArrayList<>(entries)) {
            if (e.running && !e.goal.m_8045_()) stop(e);
        }
        for (Entry e : new ArrayList<>(entries)) {
            if (!e.running && flagsFreeFor(e) && e.goal.m_8036_()) {
                for (Goal.Flag flag : e.goal.m_7684_()) {
                    Entry holder = lockedFlags.get(flag);
                    if (holder != null && holder.running) stop(holder);
                    lockedFlags.put(flag, e);
                }
                e.running = true;
                e.goal.m_8056_();
            }
        }
        tickRunningGoals(true);
    }

    /** tickRunningGoals: on the in-between ticks only goals that need every tick run. */
    public void tickRunningGoals(boolean all) {
        for (Entry e : new ArrayList<>(entries)) {
            if (e.running && (all || e.goal.m_183429_())) e.goal.m_8037_();
        }
    }

    private boolean flagsFreeFor(Entry e) {
        for (Goal.Flag flag : e.goal.m_7684_()) {
            Entry holder = lockedFlags.get(flag);
            if (holder != null && holder.running
                    && !(holder.goal.m_6767_() && e.priority < holder.priority)) {
                return false;
            }
        }
        return true;
    }

    private void stop(Entry e) {
        e.running = false;
        e.goal.m_8041_();
        lockedFlags.values().removeIf(holder -> holder == e);
    }

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
