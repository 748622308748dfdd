// Stand-in of the host (AnimatableManager): only the members the mod calls, written from those calls.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

public class AnimatableManager<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {

    /** Collects the controllers an animatable registers. */
    public static class ControllerRegistrar {
        private final List<AnimationController<?>> controllers = new ArrayList<>();

        public ControllerRegistrar add(AnimationController<?>... controllers) {
            this.controllers.addAll(List.of(controllers));
            return this;
        }
    }
}
