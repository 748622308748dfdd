// Stand-in of the host (CreativeModeTab): only the members the mod calls, written from those calls.
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;

/** A creative tab: a title, an icon and a generator of its contents. */
public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private ItemStack icon;

    private CreativeModeTab(Builder b) {
        this.displayName = b.displayName;
        this.iconGenerator = b.iconGenerator;
        this.displayItemsGenerator = b.displayItemsGenerator;
    }

    public static Builder builder() { return new Builder(); }

    public Component getDisplayName() { return displayName; }

    public ItemStack getIconItem() {
        if (icon == null) icon = iconGenerator.get();
        return icon;
    }

    /** Runs the tab's generator, giving each stack it lists to output (the contents event then sees them). */
    public void buildContents(ItemDisplayParameters parameters, Output output) {
        displayItemsGenerator.accept(parameters, output);
    }

    public enum TabVisibility { PARENT_AND_SEARCH_TABS }

    public record ItemDisplayParameters(FeatureFlagSet enabledFeatures, boolean hasPermissions) { }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);

        default void m_246342_(ItemStack stack) { accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private Component displayName = Component.m_237119_();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator displayItemsGenerator = (p, o) -> { };

        public Builder m_257941_(Component title) { this.displayName = title; return this; }
        public Builder m_257737_(Supplier<ItemStack> icon) { this.iconGenerator = icon; return this; }
        public Builder m_257501_(DisplayItemsGenerator generator) { this.displayItemsGenerator = generator; return this; }
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }
}
