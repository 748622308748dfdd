// Stand-in of the host (SpellAnimations): only the members the mod calls, written from those calls.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.util.AnimationHolder;

public class SpellAnimations {
    public static final AnimationHolder ANIMATION_INSTANT_CAST = new AnimationHolder("animation_instant_cast", true);
    public static final AnimationHolder ANIMATION_CONTINUOUS_CAST = new AnimationHolder("animation_continuous_cast", false);
    public static final AnimationHolder ANIMATION_CHARGED_CAST = new AnimationHolder("animation_charged_cast", true);
    public static final AnimationHolder ANIMATION_LONG_CAST = new AnimationHolder("animation_long_cast", true);
    public static final AnimationHolder ANIMATION_CONTINUOUS_OVERHEAD = new AnimationHolder("animation_continuous_overhead", false);
    public static final AnimationHolder ANIMATION_CONTINUOUS_CAST_ONE_HANDED = new AnimationHolder("animation_continuous_cast_one_handed", false);
    public static final AnimationHolder SLASH_ANIMATION = new AnimationHolder("slash_animation", true);
    public static final AnimationHolder BOW_CHARGE_ANIMATION = new AnimationHolder("bow_charge_animation", false);
    public static final AnimationHolder CHARGE_WAVY_ANIMATION = new AnimationHolder("charge_wavy_animation", false);
    public static final AnimationHolder SELF_CAST_ANIMATION = new AnimationHolder("self_cast_animation", true);
    public static final AnimationHolder CHARGE_SPIT_ANIMATION = new AnimationHolder("charge_spit_animation", false);
    public static final AnimationHolder CHARGE_ANIMATION = new AnimationHolder("charge_animation", false);
    public static final AnimationHolder OVERHEAD_MELEE_SWING_ANIMATION = new AnimationHolder("overhead_melee_swing_animation", true);
    public static final AnimationHolder TOUCH_GROUND_ANIMATION = new AnimationHolder("touch_ground_animation", true);
    public static final AnimationHolder ONE_HANDED_HORIZONTAL_SWING_ANIMATION = new AnimationHolder("one_handed_horizontal_swing_animation", true);
    public static final AnimationHolder ONE_HANDED_VERTICAL_UPSWING_ANIMATION = new AnimationHolder("one_handed_vertical_upswing_animation", true);
    public static final AnimationHolder CHARGE_RAISED_HAND = new AnimationHolder("charge_raised_hand", false);
    public static final AnimationHolder STOMP = new AnimationHolder("stomp", true);
    public static final AnimationHolder PREPARE_CROSS_ARMS = new AnimationHolder("prepare_cross_arms", false);
    public static final AnimationHolder CAST_T_POSE = new AnimationHolder("cast_t_pose", true);
    public static final AnimationHolder CAST_KNEELING_PRAYER = new AnimationHolder("cast_kneeling_prayer", true);
    public static final AnimationHolder SELF_CAST_TWO_HANDS = new AnimationHolder("self_cast_two_hands", true);
    public static final AnimationHolder THROW_SINGLE_ITEM = new AnimationHolder("throw_single_item", true);
    public static final AnimationHolder ONE_HANDED_RAY_CHARGE = new AnimationHolder("one_handed_ray_charge", false);
}
