// Stand-in of the host (InteractionHand): only the members the mod calls, written from those calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
