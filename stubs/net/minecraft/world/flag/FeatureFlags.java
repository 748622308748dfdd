// Stand-in of the host (FeatureFlags): only the members the mod calls, written from those calls.
package net.minecraft.world.flag;

public class FeatureFlags {
    /** The vanilla feature set. */
    public static final FeatureFlagSet f_244377_ = new FeatureFlagSet("vanilla");
}
