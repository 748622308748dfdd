// Stand-in of the host (CastResult): whether a cast went ahead, and why not.
package io.redspace.ironsspellbooks.api.spells;

public record CastResult(boolean isSuccess, String message) {
    public static CastResult success() {
        return new CastResult(true, "cast");
    }

    public static CastResult failure(String why) {
        return new CastResult(false, why);
    }
}
