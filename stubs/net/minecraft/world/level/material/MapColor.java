// Stand-in of the host (MapColor): only the members the mod calls, written from those calls.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283869_ = new MapColor(17, 0x6699D8);
    public static final MapColor f_283772_ = new MapColor(23, 0x4C7F99);
    public static final MapColor f_283889_ = new MapColor(24, 0x7F3FB2);

    public final int id;
    public final int col;

    private MapColor(int id, int col) { this.id = id; this.col = col; }
}
