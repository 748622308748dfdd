// Stand-in of the host (SpellRegistry): only the members the mod calls, written from those calls.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class SpellRegistry {
    /** The key of the host's spell registry (irons_spellbooks:spells), for DeferredRegister.create. */
    public static final ResourceKey<Registry<AbstractSpell>> SPELL_REGISTRY_KEY =
            ResourceKey.createRegistryKey(new ResourceLocation("irons_spellbooks", "spells"));

    /** The registered spell with this id ("namespace:path"), or null. */
    public static AbstractSpell getSpell(String id) {
        ResourceLocation rl = id == null ? null : ResourceLocation.m_135820_(id);
        // Unknown ids give null; the host returns a none spell.
        return rl == null ? null : ForgeRegistries.registry(SPELL_REGISTRY_KEY).getValue(rl);
    }
}
