// Stand-in of the host (MobSpawnType): only the members the mod calls, written from those calls.
package net.minecraft.world.entity;

public enum MobSpawnType {
    MOB_SUMMONED
}
