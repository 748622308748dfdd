/*
 * Defines a spell-book item whose per-slot settings live on the stack as a list of compound tags
 * under TAG_SLOTS, one entry per spell slot, kept the same length as the spell container's max
 * spell count. Each entry mixes settings that applyConfig writes through setSlots (resource
 * ordinal, amount, cooldown ticks, pool and item-cost settings) with runtime state that setSlots
 * carries over by index (cooldown-until tick, current pool value, last-spent tick, crafted
 * template data). Readers go through readSlotsListTag and fall back to per-field defaults when
 * keys are absent or indexes are out of range. Pool getters and setters first redirect through
 * resolvePoolSourceIndex, so one slot can use another slot's pool entry. Each use of the item runs
 * ensureInitialized on the held stack, and when two player checks pass it can open
 * ClassCoreConfigScreen.
 */
package com.example.myspellsaddon.item;

import com.example.myspellsaddon.client.gui.ClassCoreConfigScreen;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainerMutable;
import io.redspace.ironsspellbooks.item.SpellBook;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.SlotContext;

/**
 * Core item for configured spell slots.
 */
public class ClassCoreItem extends SpellBook {

    /**
     * Key of the list tag that holds one compound per slot; the entry at position i belongs to
     * spell slot i, and the KEY_ constants below name the fields inside each compound.
     */
    public static final String TAG_SLOTS = "ClassCoreSlots";
    private static final String KEY_RESOURCE = "resource";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_COOLDOWN_TICKS = "cooldownTicks";
    /**
     * KEY_COOLDOWN_UNTIL, KEY_POOL_CURRENT and KEY_POOL_LAST_SPENT_TICK hold runtime state:
     * setSlots copies them from the old entry at the same index instead of taking them from its
     * arguments.
     */
    private static final String KEY_COOLDOWN_UNTIL = "cooldownUntil";
    /**
     * The template id and its params compound are written and removed together by
     * setCraftedDataForSlot, and setSlots carries them over together when the template key is
     * present.
     */
    private static final String KEY_CRAFTED_TEMPLATE = "craftedTemplate";
    private static final String KEY_CRAFTED_PARAMS = "craftedParams";
    private static final String KEY_POOL_NAME = "poolName";
    private static final String KEY_POOL_MAX = "poolMax";
    private static final String KEY_POOL_CURRENT = "poolCurrent";
    private static final String KEY_POOL_COST = "poolCost";
    private static final String KEY_POOL_REGEN_PER_SECOND = "poolRegenPerSecond";
    private static final String KEY_POOL_REGEN_DELAY_TICKS = "poolRegenDelayTicks";
    private static final String KEY_POOL_DEPLETE_PER_SECOND = "poolDepletePerSecond";
    private static final String KEY_POOL_LAST_SPENT_TICK = "poolLastSpentTick";
    /**
     * Holds the index of another slot whose pool entry this slot reads and writes;
     * resolvePoolSourceIndex ignores it when it is negative, equal to the slot's own index, or
     * past the end of the list.
     */
    private static final String KEY_POOL_SHARE_WITH = "poolShareWith";
    /**
     * Marks a slot that keeps its own pool; resolvePoolSourceIndex treats any negative value the
     * same way.
     */
    public static final int NO_POOL_SHARE = -1;
    private static final String KEY_ITEM_ID = "itemId";
    private static final String KEY_ITEM_AMOUNT = "itemAmount";
    /**
     * setSlots and applyConfig raise item amounts below 1 to 1, so this default is also the lowest
     * value that gets stored.
     */
    public static final int DEFAULT_ITEM_AMOUNT = 1;
    /**
     * applyConfig clamps a pool max into MIN_POOL_MAX..MAX_POOL_MAX, so 0.5 becomes 1 and 2500
     * becomes 1000; setSlots then clamps the carried current value to that max.
     */
    public static final float DEFAULT_POOL_MAX = 100f;
    public static final float MIN_POOL_MAX = 1f;
    public static final float MAX_POOL_MAX = 1000f;
    /**
     * setSlots removes this key from the stack tag at the end of each call.
     */
    public static final String TAG_SLOT_RESOURCES_LEGACY = "ClassCoreSlotResources"; // legacy key cleanup
    /**
     * Returned for entries that lack an amount and for indexes outside the list; the resize and
     * default helpers also fill it into new slots.
     */
    public static final float DEFAULT_AMOUNT = -1f;
    public static final int DEFAULT_COOLDOWN_TICKS = 0;
    /**
     * applyConfig clamps cooldown seconds into this range before turning them into ticks at 20 per
     * second, so it stores at most 100 ticks.
     */
    public static final float MIN_COOLDOWN_SECONDS = 0f;
    public static final float MAX_COOLDOWN_SECONDS = 5f;
    /**
     * The spell container starts with DEFAULT_SLOT_COUNT slots, and applyConfig clamps requested
     * counts into MIN_SLOT_COUNT..MAX_SLOT_COUNT, so 2 becomes 4 and 9 becomes 7.
     */
    public static final int DEFAULT_SLOT_COUNT = 4;
    public static final int MIN_SLOT_COUNT = 4;
    public static final int MAX_SLOT_COUNT = 7;
    /**
     * Valid icon indexes therefore run from 0 to 10.
     */
    public static final int ICON_VARIANT_COUNT = 11;
    /**
     * Stack tag key where setIconIndex stores the icon index.
     */
    private static final String KEY_CUSTOM_MODEL_DATA = "CustomModelData";

    /**
     * Returns 0 when the stack has no tag or no icon key; a stored value outside 0..10 is clamped
     * on read, so 14 reads as 10 and -2 reads as 0.
     */
    public static int getIconIndex(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_(KEY_CUSTOM_MODEL_DATA)) {
            return Mth.m_14045_(tag.m_128451_(KEY_CUSTOM_MODEL_DATA), 0, ICON_VARIANT_COUNT - 1);
        }
        return 0;
    }

    /**
     * The index is clamped before it is stored, so 12 is saved as 10, and any input at or below 0
     * falls into the key-removal branch, which getIconIndex reads back as 0.
     */
    public static void setIconIndex(ItemStack stack, int index) {
        int clamped = Mth.m_14045_(index, 0, ICON_VARIANT_COUNT - 1);
        if (clamped == 0) {
            // Index 0 is stored by removing the tag rather than writing 0.
            if (stack.m_41782_()) {
                stack.m_41783_().m_128473_(KEY_CUSTOM_MODEL_DATA);
            }
        } else {
            stack.m_41784_().m_128405_(KEY_CUSTOM_MODEL_DATA, clamped);
        }
    }

    /**
     * Passes DEFAULT_SLOT_COUNT to the SpellBook constructor; createFresh, ensureInitialized and
     * applyConfig size the per-slot list on each stack separately.
     */
    public ClassCoreItem(Item.Properties properties) {
        super(DEFAULT_SLOT_COUNT, properties);
    }

    /**
     * Returns false for every slot context and every stack.
     */
    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        return false;
    }

    /**
     * Builds a stack of the given item with a DEFAULT_SLOT_COUNT spell container and a matching
     * list of default slot entries, the same state ensureInitialized gives a stack that is not yet
     * a spell container.
     */
    public static ItemStack createFresh(Item item) {
        ItemStack stack = new ItemStack(item);
        ISpellContainer container = ISpellContainer.create(DEFAULT_SLOT_COUNT, true, false);
        container.save(stack);
        setSlots(stack,
                defaultResourceOrdinals(DEFAULT_SLOT_COUNT),
                defaultAmounts(DEFAULT_SLOT_COUNT),
                defaultCooldownTicks(DEFAULT_SLOT_COUNT),
                defaultPoolConfigs(DEFAULT_SLOT_COUNT),
                defaultItemCostConfigs(DEFAULT_SLOT_COUNT));
        return stack;
    }

    /**
     * On a stack that is not yet a spell container, this writes the default container and slot
     * list. Otherwise it only makes the slot list's length match the container's max spell count.
     * It runs at the start of applyConfig and on every use of the item.
     */
    public static void ensureInitialized(ItemStack stack) {
        if (!ISpellContainer.isSpellContainer(stack)) {
            ISpellContainer container = ISpellContainer.create(DEFAULT_SLOT_COUNT, true, false);
            container.save(stack);
            setSlots(stack,
                    defaultResourceOrdinals(DEFAULT_SLOT_COUNT),
                    defaultAmounts(DEFAULT_SLOT_COUNT),
                    defaultCooldownTicks(DEFAULT_SLOT_COUNT),
                    defaultPoolConfigs(DEFAULT_SLOT_COUNT),
                    defaultItemCostConfigs(DEFAULT_SLOT_COUNT));
            return;
        }

        // The container's max spell count decides the slot count; the slot list is padded or cut
        // to match it.
        int maxSpells = ISpellContainer.get(stack).getMaxSpellCount();
        int[] resources = readSlotResourceOrdinals(stack);
        float[] amounts = readSlotAmounts(stack);
        int[] cooldownTicks = readSlotCooldownTicks(stack);
        PoolConfig[] poolConfigs = readSlotPoolConfigs(stack);
        ItemCostConfig[] itemCostConfigs = readSlotItemCosts(stack);
        // Only the resource array is compared, because all five arrays are read from the same list
        // and share its length. Example: 4 entries with a 6-slot container keeps entries 0-3 and
        // adds two default entries; 6 entries with a 4-slot container drops entries 4 and 5.
        if (resources.length != maxSpells) {
            setSlots(stack,
                    resizeResources(resources, maxSpells),
                    resizeAmounts(amounts, maxSpells),
                    resizeCooldownTicks(cooldownTicks, maxSpells),
                    resizePoolConfigs(poolConfigs, maxSpells),
                    resizeItemCostConfigs(itemCostConfigs, maxSpells));
        }
    }

    /**
     * Zero-filled ordinals, whereas resizeResources pads new slots with MANA's ordinal.
     */
    private static int[] defaultResourceOrdinals(int count) {
        return new int[count];
    }

    private static float[] defaultAmounts(int count) {
        float[] amounts = new float[count];
        Arrays.fill(amounts, DEFAULT_AMOUNT);
        return amounts;
    }

    /**
     * Zero ticks, which equals DEFAULT_COOLDOWN_TICKS.
     */
    private static int[] defaultCooldownTicks(int count) {
        return new int[count];
    }

    /**
     * Every element points to one default PoolConfig instance; a record's fields are final, so no
     * slot can change the shared instance.
     */
    private static PoolConfig[] defaultPoolConfigs(int count) {
        PoolConfig[] configs = new PoolConfig[count];
        Arrays.fill(configs, PoolConfig.defaultConfig());
        return configs;
    }

    /**
     * Keeps existing[i] for every index both arrays have and fills the rest with defaults; a
     * smaller newSize drops the trailing configs.
     */
    private static PoolConfig[] resizePoolConfigs(PoolConfig[] existing, int newSize) {
        PoolConfig[] resized = new PoolConfig[newSize];
        for (int i = 0; i < newSize; i++) {
            resized[i] = i < existing.length ? existing[i] : PoolConfig.defaultConfig();
        }
        return resized;
    }

    private static ItemCostConfig[] defaultItemCostConfigs(int count) {
        ItemCostConfig[] configs = new ItemCostConfig[count];
        Arrays.fill(configs, ItemCostConfig.defaultConfig());
        return configs;
    }

    /**
     * Uses the same pad-or-truncate rule as resizePoolConfigs, giving new slots the default item
     * cost.
     */
    private static ItemCostConfig[] resizeItemCostConfigs(ItemCostConfig[] existing, int newSize) {
        ItemCostConfig[] resized = new ItemCostConfig[newSize];
        for (int i = 0; i < newSize; i++) {
            resized[i] = i < existing.length ? existing[i] : ItemCostConfig.defaultConfig();
        }
        return resized;
    }

    /**
     * New slots get MANA's ordinal.
     */
    private static int[] resizeResources(int[] existing, int newSize) {
        int[] resized = new int[newSize];
        for (int i = 0; i < newSize; i++) {
            resized[i] = i < existing.length ? existing[i] : ClassCoreResource.MANA.ordinal();
        }
        return resized;
    }

    /**
     * New slots get DEFAULT_AMOUNT.
     */
    private static float[] resizeAmounts(float[] existing, int newSize) {
        float[] resized = new float[newSize];
        for (int i = 0; i < newSize; i++) {
            resized[i] = i < existing.length ? existing[i] : DEFAULT_AMOUNT;
        }
        return resized;
    }

    /**
     * New slots get DEFAULT_COOLDOWN_TICKS.
     */
    private static int[] resizeCooldownTicks(int[] existing, int newSize) {
        int[] resized = new int[newSize];
        for (int i = 0; i < newSize; i++) {
            resized[i] = i < existing.length ? existing[i] : DEFAULT_COOLDOWN_TICKS;
        }
        return resized;
    }

    /**
     * Returns the stored slot list, or an empty ListTag when the stack has no tag, lacks
     * TAG_SLOTS, holds a non-list value there, or the lookup throws. On a stack without a list,
     * callers therefore see size 0, so every index-checked getter returns its default and every
     * setter returns without writing.
     */
    private static ListTag readSlotsListTag(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(TAG_SLOTS)) {
            return new ListTag();
        }
        try {
            Tag raw = tag.m_128423_(TAG_SLOTS);
            if (raw instanceof ListTag listTag) {
                return listTag;
            }
        } catch (Exception ignored) {
        }
        return new ListTag();
    }

    /**
     * Produces one value per list entry, and entries without the resource key read as MANA's
     * ordinal. The raw ordinal is returned unchecked; getResourceForSlot maps it through
     * ClassCoreResource.byOrdinal.
     */
    public static int[] readSlotResourceOrdinals(ItemStack stack) {
        ListTag list = readSlotsListTag(stack);
        int[] resources = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            resources[i] = entry.m_128441_(KEY_RESOURCE) ? entry.m_128451_(KEY_RESOURCE) : ClassCoreResource.MANA.ordinal();
        }
        return resources;
    }

    /**
     * Entries without the amount key read as DEFAULT_AMOUNT.
     */
    public static float[] readSlotAmounts(ItemStack stack) {
        ListTag list = readSlotsListTag(stack);
        float[] amounts = new float[list.size()];
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            amounts[i] = entry.m_128441_(KEY_AMOUNT) ? entry.m_128457_(KEY_AMOUNT) : DEFAULT_AMOUNT;
        }
        return amounts;
    }

    /**
     * Entries without the cooldown key read as DEFAULT_COOLDOWN_TICKS.
     */
    public static int[] readSlotCooldownTicks(ItemStack stack) {
        ListTag list = readSlotsListTag(stack);
        int[] ticks = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ticks[i] = entry.m_128441_(KEY_COOLDOWN_TICKS) ? entry.m_128451_(KEY_COOLDOWN_TICKS) : DEFAULT_COOLDOWN_TICKS;
        }
        return ticks;
    }

    /**
     * Reads each entry's own pool fields without following shareWith; getPoolConfigForSlot is the
     * method that redirects to the shared slot.
     */
    public static PoolConfig[] readSlotPoolConfigs(ItemStack stack) {
        ListTag list = readSlotsListTag(stack);
        PoolConfig[] configs = new PoolConfig[list.size()];
        for (int i = 0; i < list.size(); i++) {
            configs[i] = readPoolConfigFromEntry(list.m_128728_(i));
        }
        return configs;
    }

    /**
     * The fallbacks for each field match PoolConfig.defaultConfig, so an entry with no pool keys
     * yields the default config.
     */
    private static PoolConfig readPoolConfigFromEntry(CompoundTag entry) {
        String name = entry.m_128441_(KEY_POOL_NAME) ? entry.m_128461_(KEY_POOL_NAME) : "";
        float max = entry.m_128441_(KEY_POOL_MAX) ? entry.m_128457_(KEY_POOL_MAX) : DEFAULT_POOL_MAX;
        float cost = entry.m_128441_(KEY_POOL_COST) ? entry.m_128457_(KEY_POOL_COST) : 0f;
        float regenPerSecond = entry.m_128441_(KEY_POOL_REGEN_PER_SECOND) ? entry.m_128457_(KEY_POOL_REGEN_PER_SECOND) : 0f;
        int regenDelayTicks = entry.m_128441_(KEY_POOL_REGEN_DELAY_TICKS) ? entry.m_128451_(KEY_POOL_REGEN_DELAY_TICKS) : 0;
        float depletePerSecond = entry.m_128441_(KEY_POOL_DEPLETE_PER_SECOND) ? entry.m_128457_(KEY_POOL_DEPLETE_PER_SECOND) : 0f;
        int shareWith = entry.m_128441_(KEY_POOL_SHARE_WITH) ? entry.m_128451_(KEY_POOL_SHARE_WITH) : NO_POOL_SHARE;
        return new PoolConfig(name, max, cost, regenPerSecond, regenDelayTicks, depletePerSecond, shareWith);
    }

    public static ItemCostConfig[] readSlotItemCosts(ItemStack stack) {
        ListTag list = readSlotsListTag(stack);
        ItemCostConfig[] configs = new ItemCostConfig[list.size()];
        for (int i = 0; i < list.size(); i++) {
            configs[i] = readItemCostFromEntry(list.m_128728_(i));
        }
        return configs;
    }

    /**
     * Missing keys give the same values as ItemCostConfig.defaultConfig; a stored amount is not
     * clamped again here.
     */
    private static ItemCostConfig readItemCostFromEntry(CompoundTag entry) {
        String itemId = entry.m_128441_(KEY_ITEM_ID) ? entry.m_128461_(KEY_ITEM_ID) : "";
        int amount = entry.m_128441_(KEY_ITEM_AMOUNT) ? entry.m_128451_(KEY_ITEM_AMOUNT) : DEFAULT_ITEM_AMOUNT;
        return new ItemCostConfig(itemId, amount);
    }

    /**
     * Reads the slot's own entry; item costs are not redirected through shareWith the way pools
     * are.
     */
    public static ItemCostConfig getItemCostForSlot(ItemStack stack, int index) {
        ListTag list = readSlotsListTag(stack);
        if (index < 0 || index >= list.size()) {
            return ItemCostConfig.defaultConfig();
        }
        return readItemCostFromEntry(list.m_128728_(index));
    }

    /**
     * Follows shareWith one step only. Example with five entries: if slot 3 holds shareWith 1, it
     * resolves to 1 even when slot 1 itself shares with 0; if slot 3 holds 3, -1 or 7, it resolves
     * to 3. Out-of-range indexes come back unchanged, and the callers' own bounds checks then
     * reject them.
     */
    public static int resolvePoolSourceIndex(ItemStack stack, int index) {
        ListTag list = readSlotsListTag(stack);
        if (index < 0 || index >= list.size()) {
            return index;
        }
        CompoundTag entry = list.m_128728_(index);
        int shareWith = entry.m_128441_(KEY_POOL_SHARE_WITH) ? entry.m_128451_(KEY_POOL_SHARE_WITH) : NO_POOL_SHARE;
        if (shareWith < 0 || shareWith == index || shareWith >= list.size()) {
            return index;
        }
        return shareWith;
    }

    /**
     * Returns the settings of the slot the pool comes from, so two slots that share a pool report
     * the same max, cost and regen values.
     */
    public static PoolConfig getPoolConfigForSlot(ItemStack stack, int index) {
        ListTag list = readSlotsListTag(stack);
        // The bounds check runs on the resolved source, which stays inside the list whenever index
        // does.
        int source = resolvePoolSourceIndex(stack, index);
        if (source < 0 || source >= list.size()) {
            return PoolConfig.defaultConfig();
        }
        return readPoolConfigFromEntry(list.m_128728_(source));
    }

    /**
     * Returns 0 when no current value is stored, which is also the value setSlots writes for slots
     * with no earlier state.
     */
    public static float getPoolCurrentForSlot(ItemStack stack, int index) {
        ListTag list = readSlotsListTag(stack);
        int source = resolvePoolSourceIndex(stack, index);
        if (source < 0 || source >= list.size()) {
            return 0f;
        }
        CompoundTag entry = list.m_128728_(source);
        return entry.m_128441_(KEY_POOL_CURRENT) ? entry.m_128457_(KEY_POOL_CURRENT) : 0f;
    }

    /**
     * Writes go to the resolved source entry, so spending from a slot that shares a pool lowers
     * the value every sharing slot reads. The value is stored as given, without being clamped to
     * the pool max.
     */
    public static void setPoolCurrentForSlot(ItemStack stack, int index, float value) {
        ListTag list = readSlotsListTag(stack);
        int source = resolvePoolSourceIndex(stack, index);
        if (source < 0 || source >= list.size()) {
            return;
        }
        CompoundTag entry = list.m_128728_(source);
        entry.m_128350_(KEY_POOL_CURRENT, value);
        // Putting the list back under TAG_SLOTS keeps the edited entry in the stack's tag.
        stack.m_41784_().m_128365_(TAG_SLOTS, list);
    }

    /**
     * Uses the same redirect and bounds rules as getPoolCurrentForSlot and returns tick 0 when
     * nothing is stored.
     */
    public static long getPoolLastSpentTickForSlot(ItemStack stack, int index) {
        ListTag list = readSlotsListTag(stack);
        int source = resolvePoolSourceIndex(stack, index);
        if (source < 0 || source >= list.size()) {
            return 0L;
        }
        CompoundTag entry = list.m_128728_(source);
        return entry.m_128441_(KEY_POOL_LAST_SPENT_TICK) ? entry.m_128454_(KEY_POOL_LAST_SPENT_TICK) : 0L;
    }

    /**
     * Stores the tick on the shared source entry, the same entry setPoolCurrentForSlot writes.
     */
    public static void setPoolLastSpentTickForSlot(ItemStack stack, int index, long tick) {
        ListTag list = readSlotsListTag(stack);
        int source = resolvePoolSourceIndex(stack, index);
        if (source < 0 || source >= list.size()) {
            return;
        }
        CompoundTag entry = list.m_128728_(source);
        entry.m_128356_(KEY_POOL_LAST_SPENT_TICK, tick);
        stack.m_41784_().m_128365_(TAG_SLOTS, list);
    }

    /**
     * Rebuilds the whole slot list, one entry per element of resourceOrdinals; shorter companion
     * arrays and null pool or item-cost arrays fill the missing slots with defaults. Settings come
     * from the arguments, while runtime state is copied by index from the list being replaced, so
     * a slot moved to another index does not take its state with it.
     */
    public static void setSlots(ItemStack stack,
                                int[] resourceOrdinals,
                                float[] amounts,
                                int[] cooldownTicks,
                                PoolConfig[] poolConfigs,
                                ItemCostConfig[] itemCostConfigs) {
        // The old list has to be read before the new one is stored, because the carried-over state
        // comes from it.
        ListTag oldList = readSlotsListTag(stack);
        CompoundTag tag = stack.m_41784_();
        ListTag list = new ListTag();
        // The length of resourceOrdinals sets the slot count; extra elements in the other arrays
        // are ignored.
        int count = resourceOrdinals.length;
        for (int i = 0; i < count; i++) {
            CompoundTag entry = new CompoundTag();
            entry.m_128405_(KEY_RESOURCE, resourceOrdinals[i]);
            entry.m_128350_(KEY_AMOUNT, i < amounts.length ? amounts[i] : DEFAULT_AMOUNT);
            entry.m_128405_(KEY_COOLDOWN_TICKS, i < cooldownTicks.length ? cooldownTicks[i] : DEFAULT_COOLDOWN_TICKS);
            PoolConfig poolConfig = poolConfigs != null && i < poolConfigs.length ? poolConfigs[i] : PoolConfig.defaultConfig();
            entry.m_128359_(KEY_POOL_NAME, poolConfig.name());
            entry.m_128350_(KEY_POOL_MAX, poolConfig.max());
            entry.m_128350_(KEY_POOL_COST, poolConfig.costPerCast());
            entry.m_128350_(KEY_POOL_REGEN_PER_SECOND, poolConfig.regenPerSecond());
            entry.m_128405_(KEY_POOL_REGEN_DELAY_TICKS, poolConfig.regenDelayTicks());
            entry.m_128350_(KEY_POOL_DEPLETE_PER_SECOND, poolConfig.depletePerSecond());
            entry.m_128405_(KEY_POOL_SHARE_WITH, poolConfig.shareWith());
            ItemCostConfig itemCostConfig = itemCostConfigs != null && i < itemCostConfigs.length
                    ? itemCostConfigs[i] : ItemCostConfig.defaultConfig();
            entry.m_128359_(KEY_ITEM_ID, itemCostConfig.itemId() == null ? "" : itemCostConfig.itemId());
            // Item amounts below 1 are stored as 1, and a null item id is stored as an empty
            // string.
            entry.m_128405_(KEY_ITEM_AMOUNT, Math.max(1, itemCostConfig.amount()));
            // Runtime state is carried over from the previous entry at the same index.
            long preservedUntil = 0L;
            float preservedPoolCurrent = 0f;
            long preservedPoolLastSpent = 0L;
            // Slots past the end of the old list start with cooldown-until 0, pool value 0,
            // last-spent tick 0 and no crafted data.
            if (i < oldList.size()) {
                CompoundTag oldEntry = oldList.m_128728_(i);
                if (oldEntry.m_128441_(KEY_COOLDOWN_UNTIL)) {
                    preservedUntil = oldEntry.m_128454_(KEY_COOLDOWN_UNTIL);
                }
                if (oldEntry.m_128441_(KEY_POOL_CURRENT)) {
                    preservedPoolCurrent = oldEntry.m_128457_(KEY_POOL_CURRENT);
                }
                if (oldEntry.m_128441_(KEY_POOL_LAST_SPENT_TICK)) {
                    preservedPoolLastSpent = oldEntry.m_128454_(KEY_POOL_LAST_SPENT_TICK);
                }
                // Crafted data survives the rebuild only when the old entry has a template, and
                // its params compound is copied along with it.
                if (oldEntry.m_128441_(KEY_CRAFTED_TEMPLATE)) {
                    entry.m_128359_(KEY_CRAFTED_TEMPLATE, oldEntry.m_128461_(KEY_CRAFTED_TEMPLATE));
                    entry.m_128365_(KEY_CRAFTED_PARAMS, oldEntry.m_128469_(KEY_CRAFTED_PARAMS));
                }
            }
            entry.m_128356_(KEY_COOLDOWN_UNTIL, preservedUntil);
            // The carried pool value is clamped to 0..the new max; for example, 150 with a new max
            // of 100 is stored as 100, and -5 is stored as 0.
            entry.m_128350_(KEY_POOL_CURRENT, Math.max(0f, Math.min(poolConfig.max(), preservedPoolCurrent)));
            entry.m_128356_(KEY_POOL_LAST_SPENT_TICK, preservedPoolLastSpent);
            list.add(entry);
        }
        tag.m_128365_(TAG_SLOTS, list);
        // Removes the legacy per-slot resource key, so only the list under TAG_SLOTS is left.
        tag.m_128473_(TAG_SLOT_RESOURCES_LEGACY);
    }

    /**
     * Indexes outside the list, including every index on a stack without a list, report MANA.
     */
    public static ClassCoreResource getResourceForSlot(ItemStack stack, int index) {
        int[] resources = readSlotResourceOrdinals(stack);
        if (index < 0 || index >= resources.length) {
            return ClassCoreResource.MANA;
        }
        return ClassCoreResource.byOrdinal(resources[index]);
    }

    /**
     * Returns DEFAULT_AMOUNT for indexes outside the list.
     */
    public static float getAmountForSlot(ItemStack stack, int index) {
        float[] amounts = readSlotAmounts(stack);
        if (index < 0 || index >= amounts.length) {
            return DEFAULT_AMOUNT;
        }
        return amounts[index];
    }

    /**
     * Returns DEFAULT_COOLDOWN_TICKS for indexes outside the list.
     */
    public static int getCooldownTicksForSlot(ItemStack stack, int index) {
        int[] ticks = readSlotCooldownTicks(stack);
        if (index < 0 || index >= ticks.length) {
            return DEFAULT_COOLDOWN_TICKS;
        }
        return ticks[index];
    }

    /**
     * Reads the slot's own entry; cooldowns are not redirected through shareWith, unlike the pool
     * accessors. Returns 0 when the value is unset or the index is out of range.
     */
    public static long getCooldownUntilForSlot(ItemStack stack, int index) {
        ListTag list = readSlotsListTag(stack);
        if (index < 0 || index >= list.size()) {
            return 0L;
        }
        CompoundTag entry = list.m_128728_(index);
        return entry.m_128441_(KEY_COOLDOWN_UNTIL) ? entry.m_128454_(KEY_COOLDOWN_UNTIL) : 0L;
    }

    /**
     * Does nothing for indexes outside the list.
     */
    public static void setCooldownUntilForSlot(ItemStack stack, int index, long untilTick) {
        ListTag list = readSlotsListTag(stack);
        if (index < 0 || index >= list.size()) {
            return;
        }
        CompoundTag entry = list.m_128728_(index);
        entry.m_128356_(KEY_COOLDOWN_UNTIL, untilTick);
        stack.m_41784_().m_128365_(TAG_SLOTS, list);
    }

    /**
     * Returns null, not an empty string, when the slot is out of range or has no crafted template.
     */
    public static String getCraftedTemplateIdForSlot(ItemStack stack, int index) {
        ListTag list = readSlotsListTag(stack);
        if (index < 0 || index >= list.size()) {
            return null;
        }
        CompoundTag entry = list.m_128728_(index);
        return entry.m_128441_(KEY_CRAFTED_TEMPLATE) ? entry.m_128461_(KEY_CRAFTED_TEMPLATE) : null;
    }

    /**
     * Returns null when the index is out of range or the entry has no params key.
     */
    public static CompoundTag getCraftedParamsForSlot(ItemStack stack, int index) {
        ListTag list = readSlotsListTag(stack);
        if (index < 0 || index >= list.size()) {
            return null;
        }
        CompoundTag entry = list.m_128728_(index);
        return entry.m_128441_(KEY_CRAFTED_PARAMS) ? entry.m_128469_(KEY_CRAFTED_PARAMS) : null;
    }

    /**
     * A null templateId clears both the template and its params; otherwise both are written
     * together, which keeps consistent the pair that setSlots carries over.
     */
    public static void setCraftedDataForSlot(ItemStack stack, int index, String templateId, CompoundTag paramsTag) {
        ListTag list = readSlotsListTag(stack);
        if (index < 0 || index >= list.size()) {
            return;
        }
        CompoundTag entry = list.m_128728_(index);
        if (templateId == null) {
            entry.m_128473_(KEY_CRAFTED_TEMPLATE);
            entry.m_128473_(KEY_CRAFTED_PARAMS);
        } else {
            entry.m_128359_(KEY_CRAFTED_TEMPLATE, templateId);
            entry.m_128365_(KEY_CRAFTED_PARAMS, paramsTag);
        }
        stack.m_41784_().m_128365_(TAG_SLOTS, list);
    }

    /**
     * Turns raw values into a checked slot list. It clamps the slot count, resizes the spell
     * container to match, fills in defaults for missing elements or null arrays, and normalizes
     * each slot's settings. It then passes the arrays to setSlots, which keeps runtime state by
     * index.
     */
    public static void applyConfig(ItemStack stack,
                                   int slotCount,
                                   int[] slotResourceOrdinals,
                                   float[] slotAmounts,
                                   float[] slotCooldownSeconds,
                                   String[] slotPoolNames,
                                   float[] slotPoolMax,
                                   float[] slotPoolCost,
                                   float[] slotPoolRegenPerSecond,
                                   float[] slotPoolRegenDelaySeconds,
                                   float[] slotPoolDepletePerSecond,
                                   int[] slotPoolShareWith,
                                   String[] slotItemIds,
                                   int[] slotItemAmounts) {
        // Makes sure the stack is a spell container before ISpellContainer.get is used below.
        ensureInitialized(stack);

        // Example: a slotCount of 3 gives 4 slots, 6 stays 6, and 12 gives 7.
        int clampedCount = Math.max(MIN_SLOT_COUNT, Math.min(MAX_SLOT_COUNT, slotCount));
        ISpellContainer container = ISpellContainer.get(stack);
        // The new max count reaches the stack only when the immutable form of the edited copy is
        // set back on it.
        ISpellContainerMutable mutable = container.mutableCopy();
        mutable.setMaxSpellCount(clampedCount);
        ISpellContainer.set(stack, mutable.toImmutable());

        int[] resizedResources = new int[clampedCount];
        float[] resizedAmounts = new float[clampedCount];
        int[] resizedCooldownTicks = new int[clampedCount];
        PoolConfig[] resizedPoolConfigs = new PoolConfig[clampedCount];
        ItemCostConfig[] resizedItemCostConfigs = new ItemCostConfig[clampedCount];
        for (int i = 0; i < clampedCount; i++) {
            int ordinal = (slotResourceOrdinals != null && i < slotResourceOrdinals.length)
                    ? slotResourceOrdinals[i] : ClassCoreResource.MANA.ordinal();
            // The ordinal goes through ClassCoreResource.byOrdinal and back, so the value stored
            // is whatever that lookup resolves it to.
            resizedResources[i] = ClassCoreResource.byOrdinal(ordinal).ordinal();
            resizedAmounts[i] = (slotAmounts != null && i < slotAmounts.length) ? slotAmounts[i] : DEFAULT_AMOUNT;
            float seconds = (slotCooldownSeconds != null && i < slotCooldownSeconds.length)
                    ? slotCooldownSeconds[i] : 0f;
            // Example: 1.23 s stays as it is and becomes round(24.6) = 25 ticks; 8 s is clamped to
            // 5 and becomes 100 ticks; 0 or a negative value becomes DEFAULT_COOLDOWN_TICKS.
            seconds = Math.max(MIN_COOLDOWN_SECONDS, Math.min(MAX_COOLDOWN_SECONDS, seconds));
            resizedCooldownTicks[i] = seconds > 0f ? Math.round(seconds * 20f) : DEFAULT_COOLDOWN_TICKS;

            String poolName = (slotPoolNames != null && i < slotPoolNames.length && slotPoolNames[i] != null)
                    ? slotPoolNames[i] : "";
            float poolMax = (slotPoolMax != null && i < slotPoolMax.length) ? slotPoolMax[i] : DEFAULT_POOL_MAX;
            poolMax = Math.max(MIN_POOL_MAX, Math.min(MAX_POOL_MAX, poolMax));
            // Cost, regen rate and deplete rate are raised to at least 0 but have no upper limit.
            float poolCost = (slotPoolCost != null && i < slotPoolCost.length) ? Math.max(0f, slotPoolCost[i]) : 0f;
            float poolRegenPerSecond = (slotPoolRegenPerSecond != null && i < slotPoolRegenPerSecond.length)
                    ? Math.max(0f, slotPoolRegenPerSecond[i]) : 0f;
            float poolRegenDelaySeconds = (slotPoolRegenDelaySeconds != null && i < slotPoolRegenDelaySeconds.length)
                    ? slotPoolRegenDelaySeconds[i] : 0f;
            // The regen delay has no upper limit; 1.5 s gives 30 ticks, and any value at or below
            // 0 gives 0.
            int poolRegenDelayTicks = poolRegenDelaySeconds > 0f ? Math.round(poolRegenDelaySeconds * 20f) : 0;
            float poolDepletePerSecond = (slotPoolDepletePerSecond != null && i < slotPoolDepletePerSecond.length)
                    ? Math.max(0f, slotPoolDepletePerSecond[i]) : 0f;
            int shareWith = (slotPoolShareWith != null && i < slotPoolShareWith.length)
                    ? slotPoolShareWith[i] : NO_POOL_SHARE;
            // Self-references and indexes outside the new slot count are reset to NO_POOL_SHARE;
            // for example, with 4 slots, a slot set to share with 5 keeps its own pool.
            if (shareWith == i || shareWith < 0 || shareWith >= clampedCount) {
                shareWith = NO_POOL_SHARE;
            }
            resizedPoolConfigs[i] = new PoolConfig(poolName, poolMax, poolCost,
                    poolRegenPerSecond, poolRegenDelayTicks, poolDepletePerSecond, shareWith);

            String itemId = (slotItemIds != null && i < slotItemIds.length && slotItemIds[i] != null)
                    ? slotItemIds[i] : "";
            // Amounts below 1 become 1, and a missing element gives DEFAULT_ITEM_AMOUNT.
            int itemAmount = (slotItemAmounts != null && i < slotItemAmounts.length)
                    ? Math.max(1, slotItemAmounts[i]) : DEFAULT_ITEM_AMOUNT;
            resizedItemCostConfigs[i] = new ItemCostConfig(itemId, itemAmount);
        }
        setSlots(stack, resizedResources, resizedAmounts, resizedCooldownTicks,
                resizedPoolConfigs, resizedItemCostConfigs);
    }

    /**
     * Every use first brings the held stack up to date with ensureInitialized. When both player
     * checks pass, the config screen opens only if the level check is true, and that same flag
     * goes into the returned result. Otherwise the stack is returned in the other result form
     * without opening anything.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        ensureInitialized(stack);

        if (player.m_6144_() && player.m_20310_(2)) {
            if (level.m_5776_()) {
                openConfigScreenClient(hand);
            }
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }

        return InteractionResultHolder.m_19098_(stack);
    }

    /**
     * Keeps the ClassCoreConfigScreen call in its own method, which is reached only behind the
     * level check in the use handler.
     */
    private void openConfigScreenClient(InteractionHand hand) {
        ClassCoreConfigScreen.open(hand);
    }

    /**
     * Per-slot pool settings as setSlots stores them. regenDelayTicks is in ticks while the rates
     * are per second, and shareWith is a slot index or NO_POOL_SHARE. defaultConfig matches what
     * readPoolConfigFromEntry builds for an entry that has no pool keys.
     */
    public record PoolConfig(String name,
                             float max,
                             float costPerCast,
                             float regenPerSecond,
                             int regenDelayTicks,
                             float depletePerSecond,
                             int shareWith) {
        public static PoolConfig defaultConfig() {
            return new PoolConfig("", DEFAULT_POOL_MAX, 0f, 0f, 0, 0f, NO_POOL_SHARE);
        }
    }

    /**
     * Per-slot item cost made of an item id string and a count; defaultConfig has an empty id and
     * DEFAULT_ITEM_AMOUNT.
     */
    public record ItemCostConfig(String itemId, int amount) {
        public static ItemCostConfig defaultConfig() {
            return new ItemCostConfig("", DEFAULT_ITEM_AMOUNT);
        }
    }
}
