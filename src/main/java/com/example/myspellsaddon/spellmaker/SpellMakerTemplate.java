/*
 * Contract for a spell-maker template: an id, a display name, a category defaulting to ATTACK,
 * parameter definitions, optional extra particle slots defaulting to zero, and a cast step run in
 * a server level.
 */
package com.example.myspellsaddon.spellmaker;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public interface SpellMakerTemplate {
    String id();
    String displayName();

    default TemplateCategory category() {
        return TemplateCategory.ATTACK;
    }

    List<ParamDef> params();

    /** Optional: templates can expose free slots for extra generic particles. */
    default int maxExtraParticleSlots() {
        return 0;
    }

    void cast(ServerLevel level, LivingEntity caster, ParamValues values);
}
