/*
 * Spawns a burst of tether nodes for one spell cast and declares the parameters that shape them.
 * params() lists this template's own settings, then the shared ones from SpellMakerUtil. cast()
 * first lets SpellMakerUtil.tryBoundSpellOverride take over the cast. Otherwise it creates
 * nodeCount CraftedTetherNode entities, configures each one from the same ParamValues and places
 * them all at one origin. Each node's motion comes from its own randomConeDirection result, scaled
 * by scatterSpeed.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedTetherNode;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * <b>Scatter Tethers</b> — a burst of {@code nodeCount} tether nodes launched from the caster's eyes, each flying in a
 * random direction within {@code scatterSpreadDegrees} of the caster's look vector at {@code scatterSpeed}. Linking,
 * beam and hub behaviour is configured through the remaining params and handled by the node entity.
 */
public class ScatterTethersSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "scatter_tethers"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Scatter Tethers"; }

    @Override
    public List<ParamDef> params() {
        // List.of is immutable, so it is wrapped in an ArrayList so the addAll below can append to
        // it.
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.itemParam("nodeVisual", "minecraft:end_crystal", "Node Visual"),
                ParamDef.particleParam("beamParticle", "minecraft:electric_spark", "Beam Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:lightning", "School"),
                ParamDef.intParam("nodeCount", 6, "Number of Tethers Scattered Per Cast"),
                ParamDef.floatParam("scatterSpeed", 0.4f, "Outward Scatter Speed"),
                ParamDef.floatParam("scatterSpreadDegrees", 60f, "Scatter Cone Angle"),
                ParamDef.intParam("nodeLifetimeTicks", 300, "How Long a Planted Node Lasts"),
                ParamDef.floatParam("linkRange", 6f, "Max Distance to Auto-Link to Another Node"),
                ParamDef.intParam("linkCheckIntervalTicks", 10, "How Often Nodes Scan for New Links"),
                ParamDef.intParam("maxLinksPerNode", 4, "Max Simultaneous Beams Per Node"),
                ParamDef.floatParam("beamHitboxWidth", 0.3f, "Beam Line Hitbox Width"),
                ParamDef.floatParam("beamTickDamage", 2f, "Damage Per Beam Contact"),
                ParamDef.intParam("beamHitCooldownTicks", 15, "Per-Entity Hit Cooldown"),
                ParamDef.boolParam("hubBonusEnabled", true, "Nodes With 3+ Links Become Hubs"),
                ParamDef.intParam("hubLinkThreshold", 3, "Links Needed to Become a Hub"),
                ParamDef.floatParam("hubPulseDamage", 4f, "Bonus AoE Pulse Damage From Hub Nodes"),
                ParamDef.floatParam("hubPulseRadius", 2f, "Hub Pulse Radius"),
                ParamDef.intParam("hubPulseIntervalTicks", 40, "Hub Pulse Frequency")
        ));
        // The shared params come after the template-specific ones, so the template's settings keep
        // their order at the front.
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // When the override reports true, cast returns before any node is created.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;
        // The count is clamped to at least 2. A configured 0 or 1 becomes 2, and the default stays
        // 6.
        int nodeCount = Math.max(2, values.getInt("nodeCount", 6));
        float scatterSpeed = values.getFloat("scatterSpeed", 0.4f);

        float spreadDegrees = values.getFloat("scatterSpreadDegrees", 60f);
        // origin and forward are read once, before the loop, so every node in the burst starts
        // from the same point and scatters around the same axis.
        Vec3 origin = caster.m_146892_();
        Vec3 forward = caster.m_20154_();
        for (int i = 0; i < nodeCount; i++) {
            // A fresh direction is drawn for each node from the level's shared random source.
            Vec3 scatterDir = randomConeDirection(forward, spreadDegrees, level.f_46441_);
            CraftedTetherNode node = new CraftedTetherNode(level, caster);
            // Each node is configured and positioned before it is passed to level.m_7967_.
            node.configure(values);
            node.setModelId(values.getString("nodeVisualModel", ""));
            node.m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
            node.m_20256_(scatterDir.m_82490_(scatterSpeed));
            level.m_7967_(node);
        }
    }

    private Vec3 randomConeDirection(Vec3 forward, float spreadDegrees, RandomSource random) {
        // The random draw is scaled by spreadDegrees and then converted to radians. For example, a
        // draw of 0.5 with the default 60 gives 30 degrees, about 0.524 rad.
        double angleRad = Math.toRadians(random.m_188501_() * spreadDegrees);
        // The azimuth spans a full turn, so the tilt can point to any side of forward.
        double azimuth = random.m_188501_() * Math.PI * 2;
        // Pick a helper axis that is not parallel to forward so the cross products stay well-defined
        Vec3 arbitrary = Math.abs(forward.f_82480_) < 0.99 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 perp1 = forward.m_82537_(arbitrary).m_82541_();
        Vec3 perp2 = forward.m_82537_(perp1).m_82541_();
        // azimuth sets the mix of perp1 and perp2, which chooses the side of forward that the tilt
        // goes toward.
        Vec3 offsetDir = perp1.m_82490_(Math.cos(azimuth)).m_82549_(perp2.m_82490_(Math.sin(azimuth)));
        // forward is weighted by cos(angleRad) and the sideways offset by sin(angleRad). When
        // angleRad is 0, only forward remains.
        return forward.m_82490_(Math.cos(angleRad)).m_82549_(offsetDir.m_82490_(Math.sin(angleRad))).m_82541_();
    }
}
