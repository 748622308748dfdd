// Stand-in of the host (HitResult): only the members the mod calls, written from those calls.
package net.minecraft.world.phys;

/** Where a ray or a moving thing met something. */
public abstract class HitResult {
    public enum Type { MISS, BLOCK, ENTITY }

    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 m_82450_() { return location; } // getLocation

    public abstract Type m_6662_(); // getType
}
