/*
 * Edits the held class core's per-slot configuration: the resource type, the cast amount, the
 * cooldown, custom-pool settings and item cost, plus the slot count and the icon. The constructor
 * copies the stack's stored values into text arrays for all seven slots, using defaults for slots
 * the core does not have yet. The widgets and the pool and item sub-screens edit those arrays, and
 * saveAndClose parses the first slotCount entries with fallbacks and sends them in one packet. The
 * item is never written here; the server applies the packet.
 */
package com.example.myspellsaddon.client.gui;

import com.example.myspellsaddon.item.ClassCoreItem;
import com.example.myspellsaddon.item.ClassCoreResource;
import com.example.myspellsaddon.network.ModNetwork;
import com.example.myspellsaddon.network.SetClassCoreConfigPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/**
 * Lets the player choose slot count (4 to 7) and configure each slot's
 * resource and (for canon single-pool types) cast amount. Custom Pool slots
 * open a sub-screen to configure their shared pool.
 */
public class ClassCoreConfigScreen extends Screen {
    private static final int ROW_HEIGHT = 22;
    private static final int TOP_MARGIN = 40;

    private final InteractionHand hand;

    /**
     * These fields are package-visible, unlike the private ones, and the pool and item sub-screens
     * are constructed with this screen and a slot index.
     */
    int slotCount;
    /**
     * Holds ClassCoreResource ordinals, not enum values, so they can be copied straight into the
     * packet.
     */
    final int[] slotResources = new int[7];
    /**
     * Raw text of each slot's cast amount; empty means no amount, which is saved as -1.
     */
    private final String[] amountText = new String[7];
    /** Seconds-text per slot. Empty = 0 (no cooldown). Clamped to 0..5 on save. */
    private final String[] cooldownText = new String[7];
    /** Sub-config text fields (only relevant for CUSTOM_POOL slots). */
    final String[] poolNameText = new String[7];
    final String[] poolMaxText = new String[7];
    final String[] poolCostText = new String[7];
    final String[] poolRegenText = new String[7];
    final String[] poolRegenDelayText = new String[7]; // seconds (text); 0 = no delay
    /** Per-second drain rate; 0 = no drain. */
    final String[] poolDepleteText = new String[7];
    /** Cross-pool routing target per slot. */
    final int[] poolShareWith = new int[7];
    /** Read-only snapshot of each slot's pool current value at screen-open; used for the "show current/max" button label. */
    private final float[] poolCurrentSnapshot = new float[7];
    /** Item-cost sub-config text. Used when slot is ITEM. */
    final String[] itemIdText = new String[7];
    final String[] itemAmountText = new String[7];

    private Button slotCountLabelButton;
    private int iconIndex;

    /** Opens this screen; its common callers name only this method, so they still load on a dedicated server. */
    public static void open(InteractionHand hand) {
        Minecraft.m_91087_().m_91152_(new ClassCoreConfigScreen(hand));
    }

    public ClassCoreConfigScreen(InteractionHand hand) {
        super(Component.m_237115_("gui.myspellsaddon.class_core.title"));
        this.hand = hand;
        // The stack is read once here. Later changes to the held item are not seen, and the save
        // is sent for the same hand.
        ItemStack stack = Minecraft.m_91087_().f_91074_.m_21120_(hand);
        ClassCoreItem.ensureInitialized(stack);
        iconIndex = ClassCoreItem.getIconIndex(stack);
        int[] currentResources = ClassCoreItem.readSlotResourceOrdinals(stack);
        float[] currentAmounts = ClassCoreItem.readSlotAmounts(stack);
        int[] currentCooldownTicks = ClassCoreItem.readSlotCooldownTicks(stack);
        ClassCoreItem.PoolConfig[] currentPoolConfigs = ClassCoreItem.readSlotPoolConfigs(stack);
        ClassCoreItem.ItemCostConfig[] currentItemCosts = ClassCoreItem.readSlotItemCosts(stack);
        // The slot count is clamped to 4..7, e.g. 2 stored slots open as 4 and 9 open as 7.
        slotCount = Math.max(4, Math.min(7, currentResources.length));
        // All seven entries are filled, not just slotCount, so slots revealed by the + button
        // start from MANA and default configs instead of null text.
        for (int i = 0; i < slotResources.length; i++) {
            slotResources[i] = (i < currentResources.length)
                    ? currentResources[i]
                    : ClassCoreResource.MANA.ordinal();
            // -1 marks an absent amount and formatOptional turns it into an empty box.
            float a = (i < currentAmounts.length) ? currentAmounts[i] : -1F;
            amountText[i] = formatOptional(a, -1F);
            int ticks = (i < currentCooldownTicks.length) ? currentCooldownTicks[i] : 0;
            // Ticks become seconds at 20 per second, e.g. 30 ticks shows "1.5" and 40 shows "2".
            // Zero or negative ticks leave the box empty.
            cooldownText[i] = ticks > 0 ? formatOptional(ticks / 20F, 0F) : "";
            ClassCoreItem.PoolConfig pc = (i < currentPoolConfigs.length)
                    ? currentPoolConfigs[i]
                    : ClassCoreItem.PoolConfig.defaultConfig();
            poolNameText[i] = pc.name() == null ? "" : pc.name();
            // The max uses NaN as its absent marker, so an unset max shows as an empty box.
            poolMaxText[i] = formatOptional(pc.max(), Float.NaN);
            poolCostText[i] = formatOptional(pc.costPerCast(), 0F);
            poolRegenText[i] = formatOptional(pc.regenPerSecond(), 0F);
            poolRegenDelayText[i] = pc.regenDelayTicks() > 0
                    ? formatOptional(pc.regenDelayTicks() / 20F, 0F) : "";
            poolDepleteText[i] = formatOptional(pc.depletePerSecond(), 0F);
            poolShareWith[i] = pc.shareWith();
            // Only slots the core already has get a live pool value; the others snapshot 0 for the
            // button label.
            poolCurrentSnapshot[i] = i < currentResources.length
                    ? ClassCoreItem.getPoolCurrentForSlot(stack, i) : 0f;
            ClassCoreItem.ItemCostConfig ic = (i < currentItemCosts.length)
                    ? currentItemCosts[i]
                    : ClassCoreItem.ItemCostConfig.defaultConfig();
            itemIdText[i] = ic.itemId() == null ? "" : ic.itemId();
            // Item amounts show as at least 1.
            itemAmountText[i] = String.valueOf(Math.max(1, ic.amount()));
        }
    }

    /** Format a float for a text box: empty if absent, trimmed otherwise. */
    private static String formatOptional(float value, float absentSentinel) {
        // NaN never equals itself, so a NaN sentinel needs its own check to be treated as absent.
        if (value == absentSentinel || Float.isNaN(absentSentinel) && Float.isNaN(value)) return "";
        // Whole values are written without a fraction, e.g. 3.0 gives "3" and 2.5 gives "2.5".
        if (value == Math.round(value)) return String.valueOf(Math.round(value));
        return String.valueOf(value);
    }

    @Override
    protected void m_7856_() {
        rebuildMyWidgets();
    }

    private void rebuildMyWidgets() {
        this.m_169413_();
        int centerX = this.f_96543_ / 2;

        this.m_142416_(Button.m_253074_(Component.m_237113_("-"), b -> changeSlotCount(-1))
                .m_252987_(centerX - 80, TOP_MARGIN, 20, 20)
                .m_253136_());

        slotCountLabelButton = Button.m_253074_(
                        Component.m_237110_("gui.myspellsaddon.class_core.slot_count", slotCount),
                        b -> {})
                .m_252987_(centerX - 55, TOP_MARGIN, 110, 20)
                .m_253136_();
        slotCountLabelButton.f_93623_ = false;
        this.m_142416_(slotCountLabelButton);

        this.m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> changeSlotCount(1))
                .m_252987_(centerX + 60, TOP_MARGIN, 20, 20)
                .m_253136_());

        // The icon label is 1-based out of 11, matching the wrap in cycleIcon.
        this.m_142416_(Button.m_253074_(
                        Component.m_237110_("gui.myspellsaddon.class_core.icon", iconIndex + 1, 11),
                        b -> cycleIcon())
                .m_252987_(centerX + 85, TOP_MARGIN, 100, 20)
                .m_253136_());

        for (int i = 0; i < slotCount; i++) {
            final int idx = i;
            // Slot rows start two rows below the top to leave room for the count and icon row,
            // e.g. slot 0 sits at y 40 + 22 * 2 = 84.
            int rowY = TOP_MARGIN + ROW_HEIGHT * (i + 2);
            ClassCoreResource resource = ClassCoreResource.byOrdinal(slotResources[idx]);

            this.m_142416_(Button.m_253074_(
                            Component.m_237110_("gui.myspellsaddon.class_core.slot_label", idx + 1)
                                    .m_130946_(": ")
                                    .m_7220_(resource.getDisplayName()),
                            b -> cycleSlotResource(idx))
                    .m_252987_(centerX - 150, rowY, 150, 20)
                    .m_253136_());

            // Amount box: not editable for CUSTOM, CUSTOM_POOL and ITEM (which use their own configs)
            EditBox amountBox = new EditBox(this.f_96547_, centerX + 5, rowY, 45, 20,
                    Component.m_237115_("gui.myspellsaddon.class_core.amount"));
            amountBox.m_94199_(6);
            // Only digits may be typed, and empty is allowed.
            amountBox.m_94153_(ClassCoreConfigScreen::isDigitsOnly);
            amountBox.m_94144_(amountText[idx]);
            // Amount is editable only for resource types other than CUSTOM, CUSTOM_POOL and ITEM.
            boolean enableAmount = resource != ClassCoreResource.CUSTOM
                    && resource != ClassCoreResource.CUSTOM_POOL
                    && resource != ClassCoreResource.ITEM;
            // A disabled box still keeps its text in amountText, and that text is parsed and sent
            // on save.
            amountBox.m_94186_(enableAmount);
            // The tooltip explains either what the amount means or which kind of slot disables it.
            amountBox.m_257544_(Tooltip.m_257550_(
                    Component.m_237115_(enableAmount
                            ? "gui.myspellsaddon.class_core.amount.tooltip"
                            : (resource == ClassCoreResource.CUSTOM_POOL
                                ? "gui.myspellsaddon.class_core.amount.pool_disabled_tooltip"
                                : (resource == ClassCoreResource.ITEM
                                   ? "gui.myspellsaddon.class_core.amount.item_disabled_tooltip"
                                   : "gui.myspellsaddon.class_core.amount.custom_disabled_tooltip")))));
            amountBox.m_94151_(s -> amountText[idx] = s);
            this.m_142416_(amountBox);

            // Cooldown box: applies to any slot (single-pool canon types or custom pool)
            EditBox cdBox = new EditBox(this.f_96547_, centerX + 55, rowY, 45, 20,
                    Component.m_237115_("gui.myspellsaddon.class_core.cooldown"));
            cdBox.m_94199_(5);
            cdBox.m_94153_(ClassCoreConfigScreen::isDigitsOnly);
            cdBox.m_94144_(cooldownText[idx]);
            cdBox.m_257544_(Tooltip.m_257550_(
                    Component.m_237115_("gui.myspellsaddon.class_core.cooldown.tooltip")));
            cdBox.m_94151_(s -> cooldownText[idx] = s);
            this.m_142416_(cdBox);

            // Custom Pool and Item slots get a configure button to the right of the cooldown box.
            if (resource == ClassCoreResource.CUSTOM_POOL) {
                this.m_142416_(Button.m_253074_(
                        Component.m_237110_("gui.myspellsaddon.class_core.pool_configure", formatPoolCurrentDisplay(idx)),
                        b -> Minecraft.m_91087_().m_91152_(new ClassCorePoolConfigScreen(this, idx)))
                        .m_252987_(centerX + 105, rowY, 90, 20)
                        .m_253136_());
            } else if (resource == ClassCoreResource.ITEM) {
                this.m_142416_(Button.m_253074_(
                        Component.m_237110_("gui.myspellsaddon.class_core.item_configure", formatItemCostDisplay(idx)),
                        b -> Minecraft.m_91087_().m_91152_(new ClassCoreItemConfigScreen(this, idx)))
                        .m_252987_(centerX + 105, rowY, 90, 20)
                        .m_253136_());
            }
        }

        // Save sits one empty row below the last slot, e.g. 4 slots put it at y 40 + 22 * 7 = 194.
        int saveY = TOP_MARGIN + ROW_HEIGHT * (slotCount + 3);
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.myspellsaddon.class_core.save"), b -> saveAndClose())
                .m_252987_(centerX - 60, saveY, 120, 20)
                .m_253136_());
    }

    private String formatPoolCurrentDisplay(int slotIdx) {
        // The max comes from the current text, with 100 when it is blank, so the label follows
        // edits but the current value stays the open-time snapshot.
        float max = parseFloatOrDefault(poolMaxText[slotIdx], 100f);
        return Math.round(poolCurrentSnapshot[slotIdx]) + "/" + Math.round(max);
    }

    /** Short label like "5x balm" or "(unset)". */
    private String formatItemCostDisplay(int slotIdx) {
        String id = itemIdText[slotIdx];
        if (id == null || id.isBlank()) return "(unset)";
        // Show just the path after the colon to keep the label compact
        int colon = id.indexOf(':');
        String shortName = colon >= 0 ? id.substring(colon + 1) : id;
        return itemAmountText[slotIdx] + "x " + shortName;
    }

    private static boolean isDigitsOnly(String s) {
        if (s.isEmpty()) return true;
        for (int i = 0; i < s.length(); i++) {
            if (!java.lang.Character.isDigit(s.charAt(i))) return false;
        }
        return true;
    }

    private void changeSlotCount(int delta) {
        // The count is clamped to 4..7, and the arrays keep data for hidden slots, so lowering and
        // raising the count again restores their settings.
        int newCount = Math.max(4, Math.min(7, slotCount + delta));
        if (newCount != slotCount) {
            slotCount = newCount;
            rebuildMyWidgets();
        }
    }

    private void cycleIcon() {
        // The icon wraps after 11 values, e.g. index 10 goes to 0.
        iconIndex = (iconIndex + 1) % 11;
        rebuildMyWidgets();
    }

    private void cycleSlotResource(int idx) {
        ClassCoreResource current = ClassCoreResource.byOrdinal(slotResources[idx]);
        // The next resource comes from ClassCoreResource.next, applied to the ordinal stored for
        // the slot.
        slotResources[idx] = current.next().ordinal();
        rebuildMyWidgets();
    }

    private void saveAndClose() {
        // Output arrays are sized to slotCount, so settings held for hidden slots are not sent.
        int[] outResources = new int[slotCount];
        float[] outAmounts = new float[slotCount];
        float[] outCooldownSeconds = new float[slotCount];
        String[] outPoolNames = new String[slotCount];
        float[] outPoolMax = new float[slotCount];
        float[] outPoolCost = new float[slotCount];
        float[] outPoolRegen = new float[slotCount];
        float[] outPoolRegenDelaySeconds = new float[slotCount];
        float[] outPoolDepletePerSecond = new float[slotCount];
        int[]   outPoolShareWith = new int[slotCount];
        String[] outItemIds = new String[slotCount];
        int[] outItemAmounts = new int[slotCount];
        for (int i = 0; i < slotCount; i++) {
            outResources[i] = slotResources[i];
            // A blank amount is sent as -1, the same absent marker the constructor reads.
            outAmounts[i] = parseFloatOrDefault(amountText[i], -1f);
            // Cooldown seconds are clamped to 0..5, e.g. "9" is sent as 5 and blank as 0.
            outCooldownSeconds[i] = Math.max(0f, Math.min(5f, parseFloatOrDefault(cooldownText[i], 0f)));
            outPoolNames[i] = poolNameText[i] == null ? "" : poolNameText[i];
            // A blank or unparsable pool max falls back to 100, the same value the configure
            // button label uses.
            outPoolMax[i] = parseFloatOrDefault(poolMaxText[i], 100f);
            outPoolCost[i] = parseFloatOrDefault(poolCostText[i], 0f);
            outPoolRegen[i] = parseFloatOrDefault(poolRegenText[i], 0f);
            outPoolRegenDelaySeconds[i] = parseFloatOrDefault(poolRegenDelayText[i], 0f);
            outPoolDepletePerSecond[i] = parseFloatOrDefault(poolDepleteText[i], 0f);
            outPoolShareWith[i] = poolShareWith[i];
            outItemIds[i] = itemIdText[i] == null ? "" : itemIdText[i];
            // Item amounts are cast to int after parsing, so any fraction is dropped.
            outItemAmounts[i] = (int) parseFloatOrDefault(itemAmountText[i], 1f);
        }
        ModNetwork.CHANNEL.sendToServer(new SetClassCoreConfigPacket(
                hand, slotCount, outResources, outAmounts,
                outCooldownSeconds,
                outPoolNames, outPoolMax, outPoolCost, outPoolRegen, outPoolRegenDelaySeconds,
                outPoolDepletePerSecond, outPoolShareWith,
                outItemIds, outItemAmounts,
                iconIndex));
        // The screen closes right after sending, without waiting for the server.
        this.m_7379_();
    }

    private static float parseFloatOrDefault(String s, float def) {
        // Null and blank both give def, as does text that does not parse.
        if (s == null || s.isBlank()) return def;
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException ignored) {
            return def;
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.m_280653_(f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
