// Stand-in of the host (NetworkEvent): only the members the mod calls, written from those calls.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent extends net.minecraftforge.eventbus.api.Event {

    /** The context a message handler gets: who sent it (on the server side) and work to run. */
    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        /** sender: the sending player for a message that reached the server; null for one that reached the client. */
        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        public ServerPlayer getSender() {
            return sender;
        }

        /** Work runs at once (the stand-in plays both sides on one thread). */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean handled) {
            this.packetHandled = handled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
