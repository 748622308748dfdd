// Stand-in of the host (Enemy): only the members the mod calls, written from those calls.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
