package com.example.myspellsaddon;

import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplates;
import com.example.myspellsaddon.spellmaker.templates.HybridSpellTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.launcher.Launcher;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/** Every template, as the one component of a hybrid spell with its default values, does something to the world. */
class TemplatesTest {

    static Stream<String> templates() {
        // The method source runs before any world is built, so the mod is loaded here first.
        Launcher.load();
        // hybrid is left out because each template is cast as a component of a hybrid.
        return SpellMakerTemplates.all().stream().map(SpellMakerTemplate::id).filter(id -> !id.equals("hybrid"));
    }

    /** A level that counts the blocks set in it. */
    private static class CountingLevel extends ServerLevel {
        int blocksSet;

        CountingLevel() {
            super(11);
        }

        @Override
        public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
            // Counts every call, whatever the level returns.
            blocksSet++;
            return super.m_7731_(pos, state, flags);
        }
    }

    /** What can be seen of the world: entities with their place, health and effects; the player's items; events; blocks. */
    private static List<Object> look(CountingLevel level, ServerPlayer player) {
        // Items go in as "count item" strings, so the before and after lists compare by those
        // strings.
        List<Object> seen = new ArrayList<>(List.of(level.events.size(), level.blocksSet,
                player.m_150109_().f_35974_.stream().filter(s -> !s.m_41619_()).map(s -> s.m_41613_() + " " + s.m_41720_()).toList()));
        for (Entity e : level.entities()) {
            // Entities are compared as themselves together with their position and state strings,
            // so an entity that moves, changes or appears makes the list differ.
            seen.add(List.of(e, e.m_20182_().toString(), e instanceof LivingEntity l ? l.m_21223_() + " " + l.m_21220_() : ""));
        }
        return seen;
    }

    @ParameterizedTest
    @MethodSource("templates")
    void castWithDefaultsItActsOnTheWorld(String templateId) {
        CountingLevel level = new CountingLevel();
        SinglePlayerWorld world = new SinglePlayerWorld(level, "Caster " + templateId); // own UUIDs: trackers key on them
        ServerPlayer player = world.player;
        world.zombie(0.5, 6.5); // in front of the player, who looks along +z
        // Seven blocks wide and four high at z 12. Its 28 sets stay in blocksSet but are in the
        // snapshot taken before the cast as well.
        for (int x = -3; x <= 3; x++) { // a wall further on, for what needs a block to hit
            for (int y = 64; y <= 67; y++) level.m_7731_(new BlockPos(x, y, 12), Blocks.f_50069_.m_49966_(), 3);
        }
        // Clears the events from building the wall, so only the cast's events show.
        level.events.clear();
        List<Object> before = look(level, player);

        ParamValues values = new ParamValues(new HashMap<>());
        HybridSpellTemplate.addComponent(values, templateId);
        SpellMakerTemplates.get("hybrid").orElseThrow().cast(level, player, values);
        // Some act later (a delayed volley, a ward that bursts when it ends, an item taken back): up to 11 seconds.
        for (int tick = 0; tick < 220 && look(level, player).equals(before); tick++) world.tick(1);

        // The failure message names the template that left the world as it was.
        assertNotEquals(before, look(level, player), templateId + " changed nothing");
    }
}
