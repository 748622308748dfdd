// Stand-in of the host (FeatureFlagSet): only the members the mod calls, written from those calls.
package net.minecraft.world.flag;

/** A named set of enabled features (only the vanilla set exists). */
public final class FeatureFlagSet {
    private final String name;

    FeatureFlagSet(String name) { this.name = name; }

    @Override public String toString() { return "FeatureFlagSet[" + name + "]"; }
}
