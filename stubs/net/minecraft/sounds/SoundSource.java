// Stand-in of the host (SoundSource): only the members the mod calls, written from those calls.
package net.minecraft.sounds;

public enum SoundSource {
    PLAYERS
}
