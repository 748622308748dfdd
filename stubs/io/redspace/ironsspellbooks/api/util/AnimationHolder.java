// Stand-in of the host (AnimationHolder): only the members the mod calls, written from those calls.
package io.redspace.ironsspellbooks.api.util;

/** Names a player cast animation; the stand-in plays none. */
public class AnimationHolder {
    private final String path;
    private final boolean playOnce;

    public AnimationHolder(String path, boolean playOnce) {
        this.path = path;
        this.playOnce = playOnce;
    }

    @Override
    public String toString() {
        return path + (playOnce ? "" : " (loop)");
    }
}
