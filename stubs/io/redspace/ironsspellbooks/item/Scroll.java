// Stand-in of the host (Scroll, the irons_spellbooks:scroll item): using it casts its spell and uses it up.
package io.redspace.ironsspellbooks.item;

import io.redspace.ironsspellbooks.api.spells.CastResult;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Scroll extends Item {
    public Scroll(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        SpellData data = ISpellContainer.get(stack).getSpellAtIndex(0);
        if (data.getSpell() == null || level.m_5776_()) {
            return InteractionResultHolder.m_19098_(stack);
        }
        CastResult result = data.getSpell().castSpell(level, data.getLevel(), player, CastSource.SCROLL);
        if (!result.isSuccess()) {
            return InteractionResultHolder.m_19098_(stack);
        }
        stack.m_41774_(1);
        return InteractionResultHolder.m_19092_(stack, false);
    }
}
