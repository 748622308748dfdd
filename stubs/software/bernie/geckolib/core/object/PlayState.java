// Stand-in of the host (PlayState): only the members the mod calls, written from those calls.
package software.bernie.geckolib.core.object;

public enum PlayState {
    CONTINUE, STOP
}
