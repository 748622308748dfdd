// Stand-in of the host (MapColor): only the members the mod calls, written from those calls.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283869_ = new MapColor();
    public static final MapColor f_283772_ = new MapColor();
    public static final MapColor f_283889_ = new MapColor();

    private MapColor() {}
}
