// Stand-in of the host (MobType): only the members the mod calls, written from those calls.
package net.minecraft.world.entity;

public class MobType {
    /** undefined */
    public static final MobType f_21640_ = new MobType();
    /** undead */
    public static final MobType f_21641_ = new MobType();
}
