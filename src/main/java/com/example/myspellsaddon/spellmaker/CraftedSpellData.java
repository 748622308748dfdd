package com.example.myspellsaddon.spellmaker;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Helpers for Spell Maker data stored on an item.
 * <p>
 * The data lives in a "SpellMakerData" NBT compound
 * ({@code {template: <id>, params: {...}}}) directly on the ItemStack.
 */
public final class CraftedSpellData {
    public static final String NBT_KEY = "SpellMakerData";
    private static final String TEMPLATE_KEY = "template";
    private static final String PARAMS_KEY = "params";

    private CraftedSpellData() {
    }

    /**
     * Embeds a Spell Maker template id and its parameters directly on a stack.
     */
    public static void write(ItemStack stack, String templateId, ParamValues values) {
        CompoundTag data = new CompoundTag();
        data.m_128359_(TEMPLATE_KEY, templateId);
        data.m_128365_(PARAMS_KEY, values.write());
        stack.m_41784_().m_128365_(NBT_KEY, data);
    }

    public static boolean hasData(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128441_(NBT_KEY);
    }

    public static String readTemplateId(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_(NBT_KEY)) {
            return tag.m_128469_(NBT_KEY).m_128461_(TEMPLATE_KEY);
        }
        return SpellMakerTemplates.first().id();
    }

    public static ParamValues readValues(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_(NBT_KEY)) {
            CompoundTag data = tag.m_128469_(NBT_KEY);
            ParamValues values = ParamValues.read(data.m_128469_(PARAMS_KEY));
            // Version-tolerant: fill any new/missing parameters with defaults.
            SpellMakerTemplates.get(data.m_128461_(TEMPLATE_KEY))
                    .ifPresent(template -> values.fillMissingDefaults(template.params()));
            return values;
        }
        return ParamValues.defaultsFor(SpellMakerTemplates.first());
    }
}
