// Stand-in of the host (MobEffect): only the members the mod calls, written from those calls.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** A kind of status effect: a per-tick action and attribute modifiers (category and colour are taken and not kept). */
public class MobEffect {
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
    }

    /** applyEffectTick: runs on the ticks isDurationEffectTick allows. Nothing by default. */
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    /** isDurationEffectTick: whether applyEffectTick runs at this remaining duration. */
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }

    /** addAttributeModifier: applied while the effect lasts, amount scaled by (amplifier + 1). */
    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), uuid, amount, operation));
        return this;
    }

    /** addAttributeModifiers: puts this effect's modifiers on the entity's attributes. */
    public void addAttributeModifiers(LivingEntity entity, int amplifier) {
        attributeModifiers.forEach((attribute, template) -> {
            AttributeInstance instance = entity.m_21051_(attribute);
            if (instance == null) return;
            instance.m_22120_(template.m_22209_());
            instance.m_22118_(new AttributeModifier(template.m_22209_(), template.toString(),
                    template.m_22218_() * (amplifier + 1), template.m_22217_()));
        });
    }

    /** removeAttributeModifiers: takes this effect's modifiers off again. */
    public void removeAttributeModifiers(LivingEntity entity) {
        attributeModifiers.forEach((attribute, template) -> {
            AttributeInstance instance = entity.m_21051_(attribute);
            if (instance != null) instance.m_22120_(template.m_22209_());
        });
    }

    /** The registry id (e.g. myspellsaddon:frozen) once registered. */
    @Override
    public String toString() {
        Object id = net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.getKey(this);
        return id != null ? id.toString() : getClass().getSimpleName();
    }
}
