/*
 * Enforces per-slot cast rules for spells stored in Class Core items, in place of Iron's Spells'
 * default mana cost. onPreCast finds the core slot holding the spell, first in the hands and then
 * in equipped Curios. It cancels the cast if that slot's cooldown is still running or its resource
 * cannot cover the cost. onCast repeats the same lookup, zeroes the event's mana cost, stamps the
 * cooldown and pays the slot's resource. All per-slot state (cooldown end tick, pool value, last
 * spend tick) lives on the item stack and is read and written through ClassCoreItem. Spells not
 * found in any core pass through untouched.
 */
package com.example.myspellsaddon.events;

import com.example.myspellsaddon.item.ClassCoreItem;
import com.example.myspellsaddon.item.ClassCoreResource;
import com.example.myspellsaddon.spells.ICustomResourceSpell;
import com.example.myspellsaddon.util.SpellContainerReflection;

import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Intercepts spell casts when a Class Core is equipped and applies the configured
 * resource cost instead of the default mana.
 *
 * When a player casts a spell assigned to a specific class core SLOT, we look up that
 * SPECIFIC SLOT's configured resource for that spell. Each slot pays its own cost.
 * Because a slot might have MANA for one spell and HEALTH for another, Iron's Spells
 * mana deduction is zeroed out for class core spells and the correct resource is
 * applied here instead.
 *
 * If the spell can't be located in a core, the cast is left untouched.
 */
@Mod.EventBusSubscriber(modid = "myspellsaddon", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ClassCoreCastHandler {

    private ClassCoreCastHandler() {
    }

    @SubscribeEvent
    public static void onPreCast(SpellPreCastEvent event) {
        Player player = event.getEntity();
        // A null lookup means the spell is in no core slot, so the default cast path and its mana
        // cost apply unchanged.
        SlotLookup lookup = findSlot(player, event.getSpellId());
        if (lookup == null) {
            return;
        }

        ItemStack stack = lookup.stack;
        int slotIndex = lookup.slotIndex;
        ClassCoreResource resource = lookup.resource;

        // The stored value is an absolute game tick written by onCast. For example, a cast at tick
        // 1000 with a 40-tick cooldown stores 1040, so a cast at 1039 is cancelled and one at 1040
        // passes.
        int cooldownTicks = ClassCoreItem.getCooldownTicksForSlot(stack, slotIndex);
        if (cooldownTicks > 0) {
            long gameTime = player.m_9236_().m_46467_();
            long readyAt = ClassCoreItem.getCooldownUntilForSlot(stack, slotIndex);
            if (gameTime < readyAt) {
                event.setCanceled(true);
                return;
            }
        }

        // Mana and cooldown-only slots get no affordability check here.
        if (resource == ClassCoreResource.MANA || resource == ClassCoreResource.COOLDOWN_ONLY) {
            // nothing to check
        } else if (resource == ClassCoreResource.CUSTOM) {
            // If the spell does not implement ICustomResourceSpell, nothing is checked and the
            // cast proceeds.
            AbstractSpell spell = SpellRegistry.getSpell(event.getSpellId());
            if (spell instanceof ICustomResourceSpell custom) {
                if (!custom.canAffordCustomCost(player, event.getSpellLevel())) {
                    event.setCanceled(true);
                }
            }
        } else if (resource == ClassCoreResource.CUSTOM_POOL) {
            // With current 4.5 and costPerCast 5 the cast is cancelled; at exactly 5 it passes,
            // and onCast then drains the pool to 0.
            float current = ClassCoreItem.getPoolCurrentForSlot(stack, slotIndex);
            float cost = ClassCoreItem.getPoolConfigForSlot(stack, slotIndex).costPerCast();
            if (current < cost) {
                event.setCanceled(true);
            }
        } else if (resource == ClassCoreResource.ITEM) {
            // hasEnoughItem returns false for an unresolvable item id, so a misconfigured ITEM
            // slot can never cast.
            ClassCoreItem.ItemCostConfig itemConfig = ClassCoreItem.getItemCostForSlot(stack, slotIndex);
            if (!hasEnoughItem(player, itemConfig)) {
                event.setCanceled(true);
            }
        } else {
            // HEALTH, HUNGER and any resource not matched above land here; only the first two have
            // a check.
            AbstractSpell spell = SpellRegistry.getSpell(event.getSpellId());
            int cost = resolveCost(stack, slotIndex, spell, event.getSpellLevel());
            if (resource == ClassCoreResource.HEALTH) {
                // The check uses <= 0, so a cast can never bring the value to zero: a value of 6
                // with a cost of 6 is cancelled, while 7 passes.
                if (player.m_21223_() - cost <= 0.0F) {
                    event.setCanceled(true);
                }
            } else if (resource == ClassCoreResource.HUNGER) {
                FoodData food = player.m_36324_();
                // Hunger may reach exactly zero: a level of 3 with a cost of 3 passes.
                if (food.m_38702_() < cost) {
                    event.setCanceled(true);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onCast(SpellOnCastEvent event) {
        Player player = event.getEntity();
        // No state is carried over from onPreCast, so the slot is found again with the same
        // hands-then-Curios order and gives the same result.
        SlotLookup lookup = findSlot(player, event.getSpellId());
        if (lookup == null) {
            return;
        }

        ItemStack stack = lookup.stack;
        int slotIndex = lookup.slotIndex;
        ClassCoreResource resource = lookup.resource;

        // This handler fully replaces the default cast cost, so neutralize the spell's printed
        // mana cost. The chosen resource (mana/health/item/etc.) is paid below once the spell
        // actually casts.
        event.setManaCost(0);

        // The cooldown is stamped before the resource branches, so COOLDOWN_ONLY and every early
        // return below still record it.
        int cooldownTicks = ClassCoreItem.getCooldownTicksForSlot(stack, slotIndex);
        if (cooldownTicks > 0) {
            long gameTime = player.m_9236_().m_46467_();
            ClassCoreItem.setCooldownUntilForSlot(stack, slotIndex, gameTime + cooldownTicks);
        }

        if (resource == ClassCoreResource.COOLDOWN_ONLY) {
            return;
        }

        if (resource == ClassCoreResource.CUSTOM) {
            AbstractSpell spell = SpellRegistry.getSpell(event.getSpellId());
            if (spell instanceof ICustomResourceSpell custom) {
                custom.payCustomCost(player, event.getSpellLevel());
            }
            return;
        }

        if (resource == ClassCoreResource.CUSTOM_POOL) {
            float current = ClassCoreItem.getPoolCurrentForSlot(stack, slotIndex);
            float cost = ClassCoreItem.getPoolConfigForSlot(stack, slotIndex).costPerCast();
            // The value is clamped at 0, and the spend tick is recorded so the pool tick handler
            // can hold back regeneration until the regen delay has passed.
            ClassCoreItem.setPoolCurrentForSlot(stack, slotIndex, Math.max(0f, current - cost));
            ClassCoreItem.setPoolLastSpentTickForSlot(stack, slotIndex, player.m_9236_().m_46467_());
            return;
        }

        if (resource == ClassCoreResource.ITEM) {
            ClassCoreItem.ItemCostConfig itemConfig = ClassCoreItem.getItemCostForSlot(stack, slotIndex);
            consumeItem(player, itemConfig);
            return;
        }

        // resolveCost works out the cost here for MANA, HEALTH and HUNGER; any other resource
        // falls to the empty default branch and pays nothing.
        AbstractSpell spell = SpellRegistry.getSpell(event.getSpellId());
        int cost = resolveCost(stack, slotIndex, spell, event.getSpellLevel());

        switch (resource) {
            case MANA -> {
                MagicData magic = MagicData.getPlayerMagicData(player);
                // Mana is clamped at zero rather than going negative.
                magic.setMana(Math.max(0.0F, magic.getMana() - cost));
            }
            case HEALTH -> {
                float newHealth = player.m_21223_() - cost;
                // If the result is not positive, the value is left unchanged, so that cast costs
                // no health at all.
                if (newHealth > 0.0F) {
                    player.m_21153_(newHealth);
                }
            }
            case HUNGER -> {
                FoodData food = player.m_36324_();
                food.m_38705_(Math.max(0, food.m_38702_() - cost));
            }
            default -> {
            }
        }
    }

    /**
     * The required amount is at least 1, so a configured 0 or a negative amount still demands one
     * item.
     */
    private static boolean hasEnoughItem(Player player, ClassCoreItem.ItemCostConfig itemConfig) {
        Item item = resolveItem(itemConfig.itemId());
        if (item == null) return false;
        int required = Math.max(1, itemConfig.amount());
        return player.m_150109_().m_18947_(item) >= required;
    }

    /**
     * Slots are scanned in index order and matching stacks are shrunk until the required count is
     * met. If fewer items exist, whatever is present is taken and the loop simply ends.
     */
    private static void consumeItem(Player player, ClassCoreItem.ItemCostConfig itemConfig) {
        Item item = resolveItem(itemConfig.itemId());
        if (item == null) return;
        int remaining = Math.max(1, itemConfig.amount());
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.m_6643_() && remaining > 0; i++) {
            ItemStack slot = inventory.m_8020_(i);
            if (slot.m_41619_() || slot.m_41720_() != item) continue;
            int take = Math.min(remaining, slot.m_41613_());
            slot.m_41774_(take);
            remaining -= take;
        }
    }

    /**
     * Null, blank or unparseable ids give null, and a registry result equal to Items.f_41852_ is
     * also treated as no item, so callers get one null case for every invalid id.
     */
    private static Item resolveItem(String itemId) {
        if (itemId == null || itemId.isBlank()) return null;
        ResourceLocation rl = ResourceLocation.m_135820_(itemId);
        if (rl == null) return null;
        Item item = ForgeRegistries.ITEMS.getValue(rl);
        return item == Items.f_41852_ ? null : item;
    }

    /**
     * The slot amount -1 is a sentinel for the spell's own mana cost at the cast level. Any other
     * value is rounded, so 2.5 becomes 3 and 2.4 becomes 2.
     */
    private static int resolveCost(ItemStack stack, int slotIndex, AbstractSpell spell, int spellLevel) {
        float baked = ClassCoreItem.getAmountForSlot(stack, slotIndex);
        // -1 means "use the spell's own mana cost"
        if (baked == -1.0F) {
            return spell.getManaCost(spellLevel);
        }
        return Math.round(baked);
    }

    /**
     * Searches for a (stack, slotIndex, resource) triple for the given spell id, looking
     * at the player's hands first and then their Curios slots. Returns null if no
     * Class Core slot contains the spell (or Curios is absent and the spell isn't in a
     * hand-held core).
     */
    private static SlotLookup findSlot(Player player, String spellId) {
        // Hands are tried in InteractionHand enum order, and the first core containing the spell
        // wins over any Curios copy.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.m_21120_(hand);
            SlotLookup found = trySlotLookup(stack, spellId);
            if (found != null) {
                return found;
            }
        }

        try {
            Optional<ICuriosItemHandler> opt = CuriosApi.getCuriosInventory(player).resolve();
            if (opt.isPresent()) {
                IItemHandlerModifiable curios = opt.get().getEquippedCurios();
                // Equipped Curios slots are scanned in index order, and the first matching core is
                // returned.
                for (int i = 0; i < curios.getSlots(); i++) {
                    ItemStack stack = curios.getStackInSlot(i);
                    SlotLookup found = trySlotLookup(stack, spellId);
                    if (found != null) {
                        return found;
                    }
                }
            }
        } catch (Throwable t) {
            // Curios absent — casting with core in hand-only is still fine
        }
        return null;
    }

    private static SlotLookup trySlotLookup(ItemStack stack, String spellId) {
        // Only ClassCoreItem stacks that are also spell containers are searched; anything else is
        // skipped.
        if (!(stack.m_41720_() instanceof ClassCoreItem)) {
            return null;
        }
        if (!ISpellContainer.isSpellContainer(stack)) {
            return null;
        }
        // The position in this ordered list is the slot index used by every per-slot getter and
        // setter, so the cost and cooldown chosen depend on this ordering. If a spell appears
        // twice, the first slot wins.
        List<AbstractSpell> spells = SpellContainerReflection.allSpellsInOrder(stack);
        for (int i = 0; i < spells.size(); i++) {
            AbstractSpell s = spells.get(i);
            if (s != null && s.getSpellId().equals(spellId)) {
                return new SlotLookup(stack, i, ClassCoreItem.getResourceForSlot(stack, i));
            }
        }
        return null;
    }

    /**
     * The stack reference is kept so that onCast writes cooldown and pool values back onto the
     * same stack that was found.
     */
    private record SlotLookup(ItemStack stack, int slotIndex, ClassCoreResource resource) {
    }
}
