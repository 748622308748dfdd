// Stand-in of the host (DifficultyInstance): what ServerLevel.m_6436_ returns for Mob.finalizeSpawn.
package net.minecraft.world;

public class DifficultyInstance {
}
