/*
 * Computes flat two-value offsets for a number of split entries, arranged as a cone, circle,
 * cross, line or V and scaled by a spread distance. Pattern names are string constants gathered in
 * ALL, and a null or unrecognised name falls back to the cone layout.
 */
package com.example.myspellsaddon.spellmaker;

public final class SplitPatterns {
    public static final String CONE = "cone";
    public static final String CIRCLE = "circle";
    public static final String CROSS = "cross";
    public static final String LINE = "line";
    public static final String V = "v";

    public static final String[] ALL = {CONE, CIRCLE, CROSS, LINE, V};

    private SplitPatterns() {}

    /** Returns a 2D offset for each of the count entries, laid out in the given pattern. */
    public static double[][] offsets(String pattern, int count, double spread) {
        // A zero or negative count still yields one entry, so the result is never empty.
        count = Math.max(1, count);
        double[][] out = new double[count][2];

        switch (pattern == null ? CONE : pattern) {
            case CIRCLE -> {
                for (int i = 0; i < count; i++) {
                    double a = (Math.PI * 2.0 / count) * i;
                    out[i][0] = Math.cos(a) * spread;
                    out[i][1] = Math.sin(a) * spread;
                }
            }
            case CROSS -> {
                for (int i = 0; i < count; i++) {
                    int arm = i % 4;
                    // Integer division makes each group of four share a ring: entries 0 to 3 sit
                    // at spread and entries 4 to 7 at twice spread, on arms +x, -x, +y and -y in
                    // turn.
                    double mag = spread * (1 + i / 4);
                    out[i][0] = arm == 0 ? mag : arm == 1 ? -mag : 0.0;
                    out[i][1] = arm == 2 ? mag : arm == 3 ? -mag : 0.0;
                }
            }
            case LINE -> {
                for (int i = 0; i < count; i++) {
                    // t runs from -0.5 to 0.5, so the entries span -spread to +spread; with count
                    // 3 and spread 2 the x values are -2, 0 and 2.
                    double t = count == 1 ? 0.0 : ((double) i / (count - 1)) - 0.5;
                    out[i][0] = t * spread * 2.0;
                    out[i][1] = 0.0;
                }
            }
            case V -> {
                for (int i = 0; i < count; i++) {
                    double t = count == 1 ? 0.0 : ((double) i / (count - 1)) - 0.5;
                    out[i][0] = t * spread * 2.0;
                    // The second value falls with distance from the centre, so the middle entry is
                    // the tip at 0 and both ends sit at -spread.
                    out[i][1] = -Math.abs(t) * spread * 2.0;
                }
            }
            case CONE -> {
                double gold = Math.PI * (3.0 - Math.sqrt(5.0));
                for (int i = 0; i < count; i++) {
                    // The square root of (i + 0.5) / count spreads the radii evenly over the
                    // disc's area, and the fixed angle step turns each entry away from the
                    // previous one.
                    double r = spread * Math.sqrt((i + 0.5) / count);
                    double ang = i * gold;
                    out[i][0] = Math.cos(ang) * r;
                    out[i][1] = Math.sin(ang) * r;
                }
            }
            default -> {
                // same as cone
                double gold = Math.PI * (3.0 - Math.sqrt(5.0));
                for (int i = 0; i < count; i++) {
                    double r = spread * Math.sqrt((i + 0.5) / count);
                    double ang = i * gold;
                    out[i][0] = Math.cos(ang) * r;
                    out[i][1] = Math.sin(ang) * r;
                }
            }
        }
        return out;
    }
}
