// Stand-in of the host (InscribeSpellEvent): only the members the mod calls, written from those calls.
package io.redspace.ironsspellbooks.api.events;

import io.redspace.ironsspellbooks.api.spells.SpellData;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** Posted on the game bus before a spell is written into a spell book; cancelling stops it. */
public class InscribeSpellEvent extends PlayerEvent {
    public InscribeSpellEvent(Player player, SpellData spellData) {
        super(player);
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
