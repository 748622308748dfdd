/*
 * Registers the addon's status effects in one deferred register, each built from its own effect
 * class with a HARMFUL category and an int value. WEBBED and FROSTBITE also attach an attribute
 * modifier through m_19472_, keyed by a fixed UUID string held in this class.
 */
package com.example.myspellsaddon.registry;

import com.example.myspellsaddon.effect.FrostbiteEffect;
import com.example.myspellsaddon.effect.FrozenEffect;
import com.example.myspellsaddon.effect.GasEffect;
import com.example.myspellsaddon.effect.IncendiaryBurnEffect;
import com.example.myspellsaddon.effect.MolotovBurnEffect;
import com.example.myspellsaddon.effect.PollinatedEffect;
import com.example.myspellsaddon.effect.StungEffect;
import com.example.myspellsaddon.effect.WebbedEffect;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModMobEffects {
    /**
     * The registry key is passed as Registries.f_256929_ with the same namespace as the item
     * register, giving ids such as myspellsaddon:frozen.
     */
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(Registries.f_256929_, "myspellsaddon");

    /**
     * FROZEN and FROSTBITE pass the same value, 0x9AD8FF, so the two effects are told apart only
     * by their class and id.
     */
    public static final RegistryObject<MobEffect> FROZEN = MOB_EFFECTS.register("frozen",
            () -> new FrozenEffect(MobEffectCategory.HARMFUL, 0x9AD8FF));

    // Movement penalty as a separate effect (scales with amplifier)
    private static final String WEBBED_SLOW_MODIFIER_UUID = "7e3f9b2a-1c44-4b8e-9a2d-6f1e0c9d8b3a"; // any fixed UUID
    /**
     * With MULTIPLY_TOTAL the final attribute value is multiplied by 1 + amount, so -0.85 leaves
     * 0.15 of it: a value of 0.1 becomes 0.015.
     */
    public static final RegistryObject<MobEffect> WEBBED = MOB_EFFECTS.register("webbed",
            () -> new WebbedEffect(MobEffectCategory.HARMFUL, 0xDDDDDD)
                    .m_19472_(Attributes.f_22279_, WEBBED_SLOW_MODIFIER_UUID, -0.85, AttributeModifier.Operation.MULTIPLY_TOTAL));

    // Frostbite carries a movement penalty
    private static final String FROSTBITE_SLOW_MODIFIER_UUID = "b4d1a6e0-2f77-4a12-8c3d-5e9f7a1b0c6d";
    /**
     * Under MULTIPLY_TOTAL, -0.5 halves the value, for example from 0.1 to 0.05. This UUID differs
     * from WEBBED's, so both modifiers can sit on the attribute at once, and it stays fixed so the
     * modifier can be found again when the effect ends.
     */
    public static final RegistryObject<MobEffect> FROSTBITE = MOB_EFFECTS.register("frostbite",
            () -> new FrostbiteEffect(MobEffectCategory.HARMFUL, 0x9AD8FF)
                    .m_19472_(Attributes.f_22279_, FROSTBITE_SLOW_MODIFIER_UUID, -0.5, AttributeModifier.Operation.MULTIPLY_TOTAL));

    public static final RegistryObject<MobEffect> GAS = MOB_EFFECTS.register("gas",
            () -> new GasEffect(MobEffectCategory.HARMFUL, 0x8FBF4F));

    public static final RegistryObject<MobEffect> MOLOTOV_BURN = MOB_EFFECTS.register("molotov_burn",
            () -> new MolotovBurnEffect(MobEffectCategory.HARMFUL, 0xFF6A00));

    public static final RegistryObject<MobEffect> INCENDIARY_BURN = MOB_EFFECTS.register("incendiary_burn",
            () -> new IncendiaryBurnEffect(MobEffectCategory.HARMFUL, 0xFF8C33));

    public static final RegistryObject<MobEffect> STUNG = MOB_EFFECTS.register("stung",
            () -> new StungEffect(MobEffectCategory.HARMFUL, 0xF2C230));
    public static final RegistryObject<MobEffect> POLLINATED = MOB_EFFECTS.register("pollinated",
            () -> new PollinatedEffect(MobEffectCategory.HARMFUL, 0xF7A8D8));
}
