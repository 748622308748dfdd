package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Hands the caster a configured item, either permanently or for a set number of ticks after which it is reclaimed. If
 * {@code equipToMainHand} is on, the granted stack is swapped directly into the player's held slot (whatever was held moves to
 * inventory, or is dropped if that is full, never deleted). Otherwise it lands in the inventory like a normal pickup.
 */
public class ItemGrantSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "item_grant"; }
    @Override public TemplateCategory category() { return TemplateCategory.UTILITY; }
    @Override public String displayName() { return "Item Grant"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.itemParam("grantItem", "minecraft:feather", "Item to Grant"),
                ParamDef.intParam("grantCount", 1, "Stack Count to Grant"),
                ParamDef.intParam("grantDurationTicks", 200, "Duration Before Reclaimed (0 = permanent, never taken back)"),
                ParamDef.boolParam("equipToMainHand", false, "Immediately Swap Into Main Hand (pushes whatever was held into inventory instead of overwriting it)")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        if (!(caster instanceof Player player)) return;

        Item grantItem = SpellMakerUtil.resolveItem(values.getResourceLocation("grantItem", "minecraft:feather"));
        if (grantItem == null) return;

        int grantCount = Math.max(1, values.getInt("grantCount", 1));
        int grantDurationTicks = Math.max(0, values.getInt("grantDurationTicks", 200));
        boolean equipToMainHand = values.getBoolean("equipToMainHand", false);

        giveItem(player, grantItem, grantCount, equipToMainHand);

        if (grantDurationTicks > 0) {
            DelayedTaskScheduler.schedule(() -> reclaimItem(player, grantItem, grantCount), grantDurationTicks);
        }
    }

    private void giveItem(Player player, Item item, int count, boolean equipToMainHand) {
        ItemStack granted = new ItemStack(item, count);
        if (equipToMainHand) {
            ItemStack currentlyHeld = player.m_21205_();
            // equip first so the displaced stack can't merge back into the held slot
            player.m_21008_(InteractionHand.MAIN_HAND, granted);
            if (!currentlyHeld.m_41619_() && !player.m_150109_().m_36054_(currentlyHeld.m_41777_())) {
                // inventory full — just drop the displaced item rather than deleting it
                player.m_36176_(currentlyHeld.m_41777_(), false);
            }
        } else if (!player.m_150109_().m_36054_(granted)) {
            player.m_36176_(granted, false);
        }
    }

    /**
     * Only reclaims {@code item} type, and only up to {@code count} — stacks of any other item type are never touched here.
     */
    private void reclaimItem(Player player, Item item, int count) {
        if (!player.m_6084_()) return;
        int remaining = count;
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.m_6643_() && remaining > 0; i++) {
            ItemStack slotStack = inventory.m_8020_(i);
            if (!slotStack.m_41619_() && slotStack.m_41720_() == item) {
                int take = Math.min(remaining, slotStack.m_41613_());
                slotStack.m_41774_(take);
                remaining -= take;
            }
        }
    }
}
