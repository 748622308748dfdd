package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamType;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.PrefixedParamValues;
import com.example.myspellsaddon.spellmaker.SchoolIds;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplates;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Composes other SpellMakerTemplates as independent components of one spell. Each active
 * component is listed in `activeComponents` under an instance key "<templateId>#<seq>", so
 * a single spell can hold two instances of the same template without one overwriting the
 * other's params. Each component's params are stored with a "<instanceKey>__" prefix
 * (see `componentParams`).
 */
public class HybridSpellTemplate implements SpellMakerTemplate {
    public static final String ACTIVE_COMPONENTS_KEY = "activeComponents";
    private static final String NEXT_INSTANCE_SEQ_KEY = "nextInstanceSeq";
    public static final String SCHOOL_KEY = "school";
    public static final String DEFAULT_SCHOOL = SchoolIds.ALL[0];

    /** Cast animation shared by the whole spell, not tied to any one component. */
    public static final String ANIMATION_KEY = "castAnimation";
    public static final String DEFAULT_ANIMATION = "instant_cast";

    /** Server ticks to wait before this particular component fires
     *  (0 = fires immediately). */
    public static final String DELAY_TICKS_KEY = "delayTicks";

    /** Sound played at the caster right when THIS component fires — resolved by
     *  ResourceLocation string id so any registered sound is pickable. Empty = silent. */
    public static final String CAST_SOUND_KEY = "castSound";

    public static String getSchool(ParamValues values) {
        String school = values.getRaw(SCHOOL_KEY, DEFAULT_SCHOOL);
        return school.isBlank() ? DEFAULT_SCHOOL : school;
    }

    public static String getCastAnimation(ParamValues values) {
        String animation = values.getRaw(ANIMATION_KEY, DEFAULT_ANIMATION);
        return animation.isBlank() ? DEFAULT_ANIMATION : animation;
    }

    @Override public String id() { return "hybrid"; }
    @Override public String displayName() { return "Hybrid"; }

    @Override
    public List<ParamDef> params() {
        // dynamic — each active component's params come from componentParams,
        // since the set of components is itself a runtime choice
        return List.of();
    }

    public static List<String> activeComponentIds(ParamValues values) {
        String raw = values.getString(ACTIVE_COMPONENTS_KEY, "");
        if (raw.isBlank()) return List.of();
        List<String> ids = new ArrayList<>();
        for (String id : raw.split(",")) {
            if (!id.isBlank()) ids.add(id);
        }
        return ids;
    }

    /** Strips the "#<seq>" suffix to get the real SpellMakerTemplate id back out of an
     *  instance key like "line#0" or "melee#2". */
    public static String templateIdOf(String instanceKey) {
        int hash = instanceKey.lastIndexOf('#');
        return hash < 0 ? instanceKey : instanceKey.substring(0, hash);
    }

    /** Adds a new, independently-configurable instance of a component under a freshly
     *  allocated unique key and fills in the component's default params. Returns the
     *  new key so callers can reference this specific instance. */
    public static String addComponent(ParamValues values, String templateId) {
        int seq = values.getInt(NEXT_INSTANCE_SEQ_KEY, 0);
        String instanceKey = templateId + "#" + seq;
        values.setRaw(NEXT_INSTANCE_SEQ_KEY, String.valueOf(seq + 1));

        List<String> ids = new ArrayList<>(activeComponentIds(values));
        ids.add(instanceKey);
        values.setRaw(ACTIVE_COMPONENTS_KEY, String.join(",", ids));

        SpellMakerTemplates.get(templateId).ifPresent(t -> {
            for (ParamDef def : t.params()) {
                values.setRaw(instanceKey + "__" + def.key(), def.defaultValue());
            }
        });
        return instanceKey;
    }

    public static void removeComponent(ParamValues values, String instanceKey) {
        List<String> ids = new ArrayList<>(activeComponentIds(values));
        ids.remove(instanceKey);
        values.setRaw(ACTIVE_COMPONENTS_KEY, String.join(",", ids));
    }

    /** Per-instance count of extra (particle2+) particle slots, stored in the flat
     *  ParamValues map like everything else. */
    private static String extraParticleCountKey(String instanceKey) {
        return instanceKey + "__extraParticleCount";
    }

    public static boolean hasPrimaryParticle(String instanceKey) {
        return SpellMakerTemplates.get(templateIdOf(instanceKey))
            .map(t -> t.params().stream().anyMatch(d -> d.type() == ParamType.PARTICLE && d.key().equals("particle")))
            .orElse(false);
    }

    public static void addParticleSlot(ParamValues values, String instanceKey) {
        String countKey = extraParticleCountKey(instanceKey);
        int current = values.getInt(countKey, 0);
        values.setRaw(countKey, String.valueOf(Math.min(current + 1, 9)));
    }

    /** Same flat-map pattern as extraParticleCountKey, for extra step slots. */
    private static String extraStepCountKey(String instanceKey) {
        return instanceKey + "__extraStepCount";
    }

    /** "step1Angle" as a stand-in for "a stepped patterns component is active" rather
     *  than enumerating which components use it. */
    public static boolean hasStepPattern(String instanceKey) {
        return SpellMakerTemplates.get(templateIdOf(instanceKey))
            .map(t -> t.params().stream().anyMatch(d -> d.key().equals("step1Angle")))
            .orElse(false);
    }

    public static void addStepSlot(ParamValues values, String instanceKey) {
        String countKey = extraStepCountKey(instanceKey);
        int current = values.getInt(countKey, 0);
        values.setRaw(countKey, String.valueOf(Math.min(current + 1, 18)));
    }


    private static String extraOutcomeCountKey(String instanceKey) {
        return instanceKey + "__extraOutcomeCount";
    }

    /** "outcome1Effect" as a stand-in for "a Roulette outcomes component is active"
     *  rather than enumerating which components use it. */
    public static boolean hasRouletteOutcomes(String instanceKey) {
        return SpellMakerTemplates.get(templateIdOf(instanceKey))
            .map(t -> t.params().stream().anyMatch(d -> d.key().equals("outcome1Effect")))
            .orElse(false);
    }

    public static void addOutcomeSlot(ParamValues values, String instanceKey) {
        String countKey = extraOutcomeCountKey(instanceKey);
        int current = values.getInt(countKey, 0);
        values.setRaw(countKey, String.valueOf(Math.min(current + 1, 18)));
    }

    public static void removeOutcomeSlot(ParamValues values, String instanceKey) {
        String countKey = extraOutcomeCountKey(instanceKey);
        int current = values.getInt(countKey, 0);
        values.setRaw(countKey, String.valueOf(Math.max(current - 1, 0)));
    }

    /**
     * Returns the component's own params rekeyed with a per-instance unique prefix, plus
     * delay and cast sound params, a scale and a model param for each ITEM param, and any
     * extra particle/step/outcome slots — stored flat in ParamValues alongside the other
     * components' params without colliding.
     */
    public static List<ParamDef> componentParams(String instanceKey, ParamValues values) {
        String templateId = templateIdOf(instanceKey);
        Optional<SpellMakerTemplate> opt = SpellMakerTemplates.get(templateId);
        if (opt.isEmpty()) return List.of();
        SpellMakerTemplate component = opt.get();
        List<ParamDef> rekeyed = new ArrayList<>();
        // general per-component params every component gets
        rekeyed.add(ParamDef.intParam(instanceKey + "__" + DELAY_TICKS_KEY, 0, component.displayName() + ": Delay (ticks, 20 = 1s)"));
        rekeyed.add(ParamDef.soundParam(instanceKey + "__" + CAST_SOUND_KEY, "", component.displayName() + ": Cast Sound (optional)"));
        for (ParamDef def : component.params()) {
            rekeyed.add(new ParamDef(instanceKey + "__" + def.key(), def.type(), def.defaultValue(), component.displayName() + ": " + def.label()));
            if (def.type() == ParamType.ITEM) {
                // per-item render-size multiplier
                rekeyed.add(ParamDef.floatParam(instanceKey + "__" + def.key() + "Scale", 1.0f, component.displayName() + ": " + def.label() + " Scale"));
                // model slot for the item visual
                rekeyed.add(ParamDef.modelParam(instanceKey + "__" + def.key() + "Model", "", component.displayName() + ": " + def.label() + " Model"));
            }
        }
        // extra particle slots, only offered for components with a primary "particle" param
        if (hasPrimaryParticle(instanceKey)) {
            int extraSlots = values.getInt(extraParticleCountKey(instanceKey), 0);
            for (int slot = 2; slot <= 1 + extraSlots; slot++) {
                for (ParamDef slotDef : SpellMakerUtil.particleSlotParams(slot, "minecraft:crit")) {
                    rekeyed.add(new ParamDef(instanceKey + "__" + slotDef.key(), slotDef.type(), slotDef.defaultValue(), component.displayName() + ": " + slotDef.label()));
                }
            }
        }
        // same idea as the extra particle slots above, for stepped patterns
        if (hasStepPattern(instanceKey)) {
            int extraSteps = values.getInt(extraStepCountKey(instanceKey), 0);
            for (int slot = 2; slot <= 1 + extraSteps; slot++) {
                for (ParamDef slotDef : SpellMakerUtil.stepSlotParams(slot, 0f, 3f)) {
                    rekeyed.add(new ParamDef(instanceKey + "__" + slotDef.key(), slotDef.type(), slotDef.defaultValue(), component.displayName() + ": " + slotDef.label()));
                }
            }
        }
        // same mechanism as extra particle slots/step slots above, but for Roulette:
        // each slot is one possible outcome
        if (hasRouletteOutcomes(instanceKey)) {
            int extraOutcomes = values.getInt(extraOutcomeCountKey(instanceKey), 0);
            for (int slot = 2; slot <= 1 + extraOutcomes; slot++) {
                for (ParamDef slotDef : SpellMakerUtil.outcomeSlotParams(slot, "minecraft:poison")) {
                    rekeyed.add(new ParamDef(instanceKey + "__" + slotDef.key(), slotDef.type(), slotDef.defaultValue(), component.displayName() + ": " + slotDef.label()));
                }
            }
        }
        return rekeyed;
    }

    /** Every known template except hybrid itself. */
    public static List<SpellMakerTemplate> availableComponents() {
        List<SpellMakerTemplate> all = new ArrayList<>(SpellMakerTemplates.all());
        all.removeIf(t -> t.id().equals("hybrid"));
        return all;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        for (String instanceKey : activeComponentIds(values)) {
            String templateId = templateIdOf(instanceKey);
            SpellMakerTemplates.get(templateId).ifPresent(component -> {
                PrefixedParamValues prefixed = new PrefixedParamValues(values, instanceKey);
                String soundId = values.getString(instanceKey + "__" + CAST_SOUND_KEY, "");
                int delayTicks = values.getInt(instanceKey + "__" + DELAY_TICKS_KEY, 0);
                Runnable fire = () -> {
                    playCastSound(level, caster, soundId);
                    component.cast(level, caster, prefixed);
                };
                if (delayTicks <= 0) {
                    fire.run();
                } else {
                    DelayedTaskScheduler.schedule(fire, delayTicks);
                }
            });
        }
    }

    private static void playCastSound(ServerLevel level, LivingEntity caster, String soundId) {
        if (soundId == null || soundId.isBlank()) return;
        ResourceLocation id = ResourceLocation.m_135820_(soundId);
        if (id == null) return;
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(id);
        if (sound == null) return;
        level.m_6263_(null, caster.m_20185_(), caster.m_20186_(), caster.m_20189_(), sound, SoundSource.PLAYERS, 1f, 1f);
    }
}
