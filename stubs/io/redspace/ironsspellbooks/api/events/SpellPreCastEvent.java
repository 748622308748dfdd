// Stand-in of the host (SpellPreCastEvent): only the members the mod calls, written from those calls.
package io.redspace.ironsspellbooks.api.events;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** Posted on the game bus before a player's cast; cancelling refuses the cast. */
public class SpellPreCastEvent extends PlayerEvent {
    private final String spellId;
    private final int spellLevel;

    public SpellPreCastEvent(Player player, String spellId, int spellLevel) {
        super(player);
        this.spellId = spellId;
        this.spellLevel = spellLevel;
    }

    public String getSpellId() {
        return spellId;
    }

    public int getSpellLevel() {
        return spellLevel;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
