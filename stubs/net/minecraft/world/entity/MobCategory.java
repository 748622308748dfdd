// Stand-in of the host (MobCategory): only the members the mod calls, written from those calls.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, MISC
}
