// Stand-in of the host (Registries): only the members the mod calls, written from those calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.CreativeModeTab;

/** Registry keys; a DeferredRegister created with one fills the same registry as ForgeRegistries' field for it. */
public class Registries {
    public static final ResourceKey<Registry<MobEffect>> f_256929_ = ResourceKey.createRegistryKey(new ResourceLocation("mob_effect"));
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ = ResourceKey.createRegistryKey(new ResourceLocation("creative_mode_tab"));
}
