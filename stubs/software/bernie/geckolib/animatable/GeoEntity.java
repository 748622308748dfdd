// Stand-in of the host (GeoEntity): only the members the mod calls, written from those calls.
package software.bernie.geckolib.animatable;

public interface GeoEntity extends software.bernie.geckolib.core.animatable.GeoAnimatable {
}
