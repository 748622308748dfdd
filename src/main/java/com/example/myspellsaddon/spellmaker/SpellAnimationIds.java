package com.example.myspellsaddon.spellmaker;

import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;

public final class SpellAnimationIds {
    public static final String INSTANT_CAST = "instant_cast";
    public static final String CONTINUOUS_CAST = "continuous_cast";
    public static final String CHARGED_CAST = "charged_cast";
    public static final String LONG_CAST = "long_cast";
    public static final String CONTINUOUS_OVERHEAD = "continuous_overhead";
    public static final String SLASH = "slash";
    public static final String BOW_CHARGE = "bow_charge";
    public static final String CHARGE_WAVY = "charge_wavy";
    public static final String SELF_CAST = "self_cast";
    public static final String CHARGE_SPIT = "charge_spit";
    public static final String CHARGE = "charge";
    public static final String OVERHEAD_MELEE_SWING = "overhead_melee_swing";
    public static final String TOUCH_GROUND = "touch_ground";
    public static final String ONE_HANDED_HORIZONTAL_SWING = "one_handed_horizontal_swing";
    public static final String ONE_HANDED_VERTICAL_UPSWING = "one_handed_vertical_upswing";
    public static final String CHARGE_RAISED_HAND = "charge_raised_hand";
    public static final String STOMP = "stomp";
    public static final String PREPARE_CROSS_ARMS = "prepare_cross_arms";
    public static final String T_POSE = "t_pose";
    public static final String KNEELING_PRAYER = "kneeling_prayer";
    public static final String SELF_CAST_TWO_HANDS = "self_cast_two_hands";
    public static final String CONTINUOUS_CAST_ONE_HANDED = "continuous_cast_one_handed";
    public static final String THROW_SINGLE_ITEM = "throw_single_item";
    public static final String ONE_HANDED_RAY_CHARGE = "one_handed_ray_charge";

    public static final String[] ALL = {
            INSTANT_CAST, CONTINUOUS_CAST, CHARGED_CAST, LONG_CAST, CONTINUOUS_OVERHEAD,
            SLASH, BOW_CHARGE, CHARGE_WAVY, SELF_CAST, CHARGE_SPIT, CHARGE, OVERHEAD_MELEE_SWING,
            TOUCH_GROUND, ONE_HANDED_HORIZONTAL_SWING, ONE_HANDED_VERTICAL_UPSWING, CHARGE_RAISED_HAND,
            STOMP, PREPARE_CROSS_ARMS, T_POSE, KNEELING_PRAYER, SELF_CAST_TWO_HANDS,
            CONTINUOUS_CAST_ONE_HANDED, THROW_SINGLE_ITEM, ONE_HANDED_RAY_CHARGE
    };

    private SpellAnimationIds() {}

    public static AnimationHolder holder(String id) {
        return switch (id == null ? INSTANT_CAST : id) {
            case CONTINUOUS_CAST -> SpellAnimations.ANIMATION_CONTINUOUS_CAST;
            case CHARGED_CAST -> SpellAnimations.ANIMATION_CHARGED_CAST;
            case LONG_CAST -> SpellAnimations.ANIMATION_LONG_CAST;
            case CONTINUOUS_OVERHEAD -> SpellAnimations.ANIMATION_CONTINUOUS_OVERHEAD;
            case SLASH -> SpellAnimations.SLASH_ANIMATION;
            case BOW_CHARGE -> SpellAnimations.BOW_CHARGE_ANIMATION;
            case CHARGE_WAVY -> SpellAnimations.CHARGE_WAVY_ANIMATION;
            case SELF_CAST -> SpellAnimations.SELF_CAST_ANIMATION;
            case CHARGE_SPIT -> SpellAnimations.CHARGE_SPIT_ANIMATION;
            case CHARGE -> SpellAnimations.CHARGE_ANIMATION;
            case OVERHEAD_MELEE_SWING -> SpellAnimations.OVERHEAD_MELEE_SWING_ANIMATION;
            case TOUCH_GROUND -> SpellAnimations.TOUCH_GROUND_ANIMATION;
            case ONE_HANDED_HORIZONTAL_SWING -> SpellAnimations.ONE_HANDED_HORIZONTAL_SWING_ANIMATION;
            case ONE_HANDED_VERTICAL_UPSWING -> SpellAnimations.ONE_HANDED_VERTICAL_UPSWING_ANIMATION;
            case CHARGE_RAISED_HAND -> SpellAnimations.CHARGE_RAISED_HAND;
            case STOMP -> SpellAnimations.STOMP;
            case PREPARE_CROSS_ARMS -> SpellAnimations.PREPARE_CROSS_ARMS;
            case T_POSE -> SpellAnimations.CAST_T_POSE;
            case KNEELING_PRAYER -> SpellAnimations.CAST_KNEELING_PRAYER;
            case SELF_CAST_TWO_HANDS -> SpellAnimations.SELF_CAST_TWO_HANDS;
            case CONTINUOUS_CAST_ONE_HANDED -> SpellAnimations.ANIMATION_CONTINUOUS_CAST_ONE_HANDED;
            case THROW_SINGLE_ITEM -> SpellAnimations.THROW_SINGLE_ITEM;
            case ONE_HANDED_RAY_CHARGE -> SpellAnimations.ONE_HANDED_RAY_CHARGE;
            default -> SpellAnimations.ANIMATION_INSTANT_CAST;
        };
    }
}
