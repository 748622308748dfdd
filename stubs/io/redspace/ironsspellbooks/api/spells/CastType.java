// Stand-in of the host (CastType): only the members the mod calls, written from those calls.
package io.redspace.ironsspellbooks.api.spells;

/** How a spell is cast; the stand-in casts every type at once (no cast bar). */
public enum CastType {
    INSTANT, LONG, CONTINUOUS, CHARGE
}
