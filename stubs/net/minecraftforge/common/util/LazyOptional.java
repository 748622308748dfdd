// Stand-in of the host (LazyOptional): what CuriosApi.getCuriosInventory answers.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Supplier;

public class LazyOptional<T> {
    private static final LazyOptional<?> EMPTY = new LazyOptional<>(null);
    private final Supplier<T> supplier;

    private LazyOptional(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    public Optional<T> resolve() {
        // This stub calls the supplier on every resolve, while Forge's LazyOptional caches its
        // first result.
        return supplier == null ? Optional.empty() : Optional.ofNullable(supplier.get());
    }
}
