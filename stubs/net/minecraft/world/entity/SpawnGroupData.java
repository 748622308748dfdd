// Stand-in of the host (SpawnGroupData): the group data Mob.finalizeSpawn takes and returns.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
