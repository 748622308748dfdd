// Stand-in of the host (SoundEvents): only the members the mod calls, written from those calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla sounds the mod names, registered under their vanilla ids. */
public class SoundEvents {
    public static final SoundEvent f_11852_ = register("entity.enderman.teleport");
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    public static final SoundEvent f_12435_ = register("entity.spider.step");
    public static final SoundEvent f_12557_ = register("entity.wither.hurt");

    private static SoundEvent register(String id) {
        SoundEvent sound = new SoundEvent(new ResourceLocation("minecraft", id));
        ForgeRegistries.SOUND_EVENTS.register(id, sound);
        return sound;
    }
}
