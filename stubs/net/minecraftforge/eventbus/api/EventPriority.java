// Stand-in of the host (EventPriority): only the members the mod calls, written from those calls.
package net.minecraftforge.eventbus.api;

/** Listeners run from HIGHEST to LOWEST. */
public enum EventPriority {
    HIGHEST, NORMAL, LOWEST
}
