// Stand-in of the host (Options): only the hide-GUI flag the overlays read.
package net.minecraft.client;

public class Options {
    public boolean f_92062_;
}
