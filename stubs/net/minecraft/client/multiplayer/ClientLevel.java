// Stand-in of the host (ClientLevel): the client's own level (isClientSide true), for client-only code.
package net.minecraft.client.multiplayer;

public class ClientLevel extends net.minecraft.world.level.Level {
    public ClientLevel(long seed) {
        super(true, seed);
    }
}
