// Stand-in of the host (PackSource): only the members the mod calls, written from those calls.
package net.minecraft.server.packs.repository;

/** Where a pack comes from. */
public interface PackSource {
    /** Built in (the host's or a mod's own pack). */
    PackSource f_10528_ = () -> "built-in";

    String name();
}
