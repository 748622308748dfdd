// Stand-in of the host (GeckoLib): only the members the mod calls, written from those calls.
package software.bernie.geckolib;

public class GeckoLib {
    /** Nothing to set up in the stand-in. */
    public static void initialize() {
    }
}
