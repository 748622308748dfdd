// Stand-in of the host (MoverType): only the members the mod calls, written from those calls.
package net.minecraft.world.entity;

public enum MoverType {
    SELF
}
