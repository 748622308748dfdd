// Stand-in of the host (TickEvent): only the members the mod calls, written from those calls.
package net.minecraftforge.event;

import net.minecraft.world.entity.player.Player;

public class TickEvent extends net.minecraftforge.eventbus.api.Event {
    public enum Phase { START, END }

    public final Phase phase;

    public TickEvent(Phase phase) {
        this.phase = phase;
    }

    /** Posted on the game bus at the start and end of each server tick. */
    public static class ServerTickEvent extends TickEvent {
        public ServerTickEvent(Phase phase) {
            super(phase);
        }
    }

    /** Posted on the game bus at the start and end of each client tick. */
    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(phase);
        }
    }

    /** Posted on the game bus at the start and end of each player's tick. */
    public static class PlayerTickEvent extends TickEvent {
        public final Player player;

        public PlayerTickEvent(Phase phase, Player player) {
            super(phase);
            this.player = player;
        }
    }
}
