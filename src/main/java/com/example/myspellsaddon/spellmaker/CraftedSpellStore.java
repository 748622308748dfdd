/*
 * Keeps, per player and across saves, the template id and parameter values behind each crafted
 * spell id. The nested map, keyed first by player UUID and then by spell id, is the only state;
 * every static entry point fetches the same named store through get before reading or changing it.
 * nextPoolIndex picks which suffixed key a new craft should use, save records the craft under a
 * spell id, and find hands the values back only when the template still matches. m_7176_ and load
 * convert the map to and from one "players" list.
 */
package com.example.myspellsaddon.spellmaker;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persists Spell Maker crafts per player, mapping each exact spell id to the
 * template id and parameter values used to build it.
 */
public class CraftedSpellStore extends SavedData {
    private static final String DATA_NAME = "myspellsaddon_crafted_spells";
    private static final String TEMPLATE_KEY = "template";
    private static final String PARAMS_KEY = "params";

    /**
     * Each inner value is a compound holding TEMPLATE_KEY and PARAMS_KEY, as built in save.
     */
    private final Map<UUID, Map<String, CompoundTag>> byPlayer = new HashMap<>();

    /**
     * Finds the first free pool index for a base pool key. An index is free when no
     * spell is stored under its key, or when the stored spell is no longer referenced
     * by the player (the stale entry is then removed). Returns 0 if every index is taken.
     */
    public static int nextPoolIndex(ServerPlayer player, String basePoolKey, int count) {
        CraftedSpellStore store = get(player);
        Map<String, CompoundTag> playerSpells =
                store.byPlayer.computeIfAbsent(player.m_20148_(), id -> new HashMap<>());

        // Keys are basePoolKey for index 0 and basePoolKey + "_v" + index after that, so with
        // "bolt" and count 3 the checks run "bolt", "bolt_v1", "bolt_v2" in that order.
        for (int index = 0; index < count; index++) {
            String poolKey = basePoolKey + (index <= 0 ? "" : "_v" + index);
            if (!playerSpells.containsKey(poolKey)) {
                return index;
            }

            // A taken key is reclaimed only when the player no longer references it, and the stale
            // entry is dropped here, so a lookup can change the stored data.
            if (!SpellMakerTemplates.stillReferencedByPlayer(player, poolKey)) {
                playerSpells.remove(poolKey);
                store.m_77762_();
                return index;
            }
        }

        // A count of zero or less also lands here; with every key in use, index 0 is handed back
        // and that base key gets reused.
        return 0;
    }

    public static void save(ServerPlayer player, String spellId, String templateId, ParamValues values) {
        CraftedSpellStore store = get(player);
        Map<String, CompoundTag> playerSpells =
                store.byPlayer.computeIfAbsent(player.m_20148_(), id -> new HashMap<>());

        CompoundTag data = new CompoundTag();
        data.m_128359_(TEMPLATE_KEY, templateId);
        data.m_128365_(PARAMS_KEY, values.write());
        // An existing entry with the same spellId is replaced, with no merge of old parameters.
        playerSpells.put(spellId, data);
        store.m_77762_();
    }

    public static Optional<ParamValues> find(ServerPlayer player, String spellId, String expectedTemplateId) {
        CraftedSpellStore store = get(player);
        Map<String, CompoundTag> playerSpells = store.byPlayer.get(player.m_20148_());
        if (playerSpells == null) {
            return Optional.empty();
        }

        CompoundTag data = playerSpells.get(spellId);
        // A stored craft built from another template counts as absent, so callers never get values
        // meant for a different parameter layout.
        if (data == null || !expectedTemplateId.equals(data.m_128461_(TEMPLATE_KEY))) {
            return Optional.empty();
        }

        return Optional.of(ParamValues.read(data.m_128469_(PARAMS_KEY)));
    }

    private static CraftedSpellStore get(ServerPlayer player) {
        // load is used when saved data exists under DATA_NAME and the no-arg constructor when it
        // doesn't, so a fresh world starts with an empty map.
        return player.f_8924_.m_129783_().m_8895_().m_164861_(
                CraftedSpellStore::load,
                CraftedSpellStore::new,
                DATA_NAME
        );
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag players = new ListTag();
        for (Map.Entry<UUID, Map<String, CompoundTag>> playerEntry : this.byPlayer.entrySet()) {
            CompoundTag playerTag = new CompoundTag();
            // The layout is a list of {player, spells: [{id, data}]} compounds; load must read
            // these same keys.
            playerTag.m_128362_("player", playerEntry.getKey());

            ListTag spells = new ListTag();
            for (Map.Entry<String, CompoundTag> spellEntry : playerEntry.getValue().entrySet()) {
                CompoundTag spell = new CompoundTag();
                spell.m_128359_("id", spellEntry.getKey());
                spell.m_128365_("data", spellEntry.getValue());
                spells.add(spell);
            }

            playerTag.m_128365_("spells", spells);
            players.add(playerTag);
        }

        tag.m_128365_("players", players);
        return tag;
    }

    private static CraftedSpellStore load(CompoundTag tag) {
        CraftedSpellStore store = new CraftedSpellStore();
        ListTag players = tag.m_128437_("players", 10);
        for (int i = 0; i < players.size(); i++) {
            CompoundTag playerTag = players.m_128728_(i);
            UUID playerId = playerTag.m_128342_("player");
            Map<String, CompoundTag> playerSpells = new HashMap<>();

            ListTag spells = playerTag.m_128437_("spells", 10);
            for (int j = 0; j < spells.size(); j++) {
                CompoundTag spell = spells.m_128728_(j);
                // A repeated id within one player's list keeps the last entry read.
                playerSpells.put(spell.m_128461_("id"), spell.m_128469_("data"));
            }

            // If two player compounds share a UUID, the later one replaces the earlier one's
            // spells.
            store.byPlayer.put(playerId, playerSpells);
        }

        return store;
    }

}
