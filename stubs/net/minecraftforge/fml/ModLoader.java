// Stand-in of the host (ModLoader): finds and constructs mods in compiled classes, as Forge's loader does.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;

/**
 * load(path): scans a classes folder or a jar for classes annotated @Mod and @Mod.EventBusSubscriber, constructs each
 * @Mod class inside its own FMLJavaModLoadingContext (so FMLJavaModLoadingContext.get() answers it), then registers
 * each subscriber class of that mod whose sides include FMLEnvironment.dist on the bus it names (MOD: the mod's bus;
 * FORGE: MinecraftForge.EVENT_BUS). commonSetup() then runs the registry phase, EntityAttributeCreationEvent and
 * FMLCommonSetupEvent; the launcher posts the client events to the mod buses itself (postToModBuses).
 */
public class ModLoader {
    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final List<LoadedMod> MODS = new ArrayList<>();

    public record LoadedMod(String modId, FMLJavaModLoadingContext context, List<Class<?>> subscribers) {
        public IEventBus modBus() {
            return context.getModEventBus();
        }
    }

    public static void load(Path classesDirOrJar) {
        List<String> mods = new ArrayList<>();
        List<String> subscribers = new ArrayList<>();
        scan(classesDirOrJar, mods, subscribers);
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (String modClassName : mods) {
            Class<?> modClass = classFor(modClassName, loader);
            String modId = modClass.getAnnotation(Mod.class).value();
            FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modId);
            FMLJavaModLoadingContext.setCurrent(context);
            try {
                modClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not construct mod " + modId, e.getCause() != null ? e.getCause() : e);
            }
            List<Class<?>> registered = new ArrayList<>();
            for (String name : subscribers) {
                Class<?> c = classFor(name, loader);
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                boolean ourMod = sub.modid().isEmpty() ? mods.size() == 1 : sub.modid().equals(modId);
                if (!ourMod || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
                sub.bus().bus().register(c);
                registered.add(c);
            }
            MODS.add(new LoadedMod(modId, context, List.copyOf(registered)));
        }
    }

    /**
     * The common loading phases, in Forge's order: the registry phase (every attached DeferredRegister is filled),
     * EntityAttributeCreationEvent (into DefaultAttributes), FMLCommonSetupEvent (enqueued work runs at once).
     * Answers how many registry entries the mods added.
     */
    public static int commonSetup() {
        int entries = DeferredRegister.registerAll();
        postToModBuses(new EntityAttributeCreationEvent(DefaultAttributes.SUPPLIERS));
        postToModBuses(new FMLCommonSetupEvent());
        return entries;
    }

    /** Every mod loaded so far. */
    public static List<LoadedMod> mods() {
        return List.copyOf(MODS);
    }

    /** Posts an event to each loaded mod's bus (with that mod's context current); true if any cancelled it. */
    public static boolean postToModBuses(Event event) {
        boolean cancelled = false;
        for (LoadedMod mod : MODS) {
            FMLJavaModLoadingContext.setCurrent(mod.context());
            cancelled |= mod.modBus().post(event);
        }
        return cancelled;
    }

    private static Class<?> classFor(String name, ClassLoader loader) {
        try {
            return Class.forName(name, false, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Scanned class not on the class path: " + name, e);
        }
    }

    /** Finds the classes whose class file names the @Mod or @Mod.EventBusSubscriber annotation. */
    private static void scan(Path path, List<String> mods, List<String> subscribers) {
        try {
            if (Files.isDirectory(path)) {
                scanTree(path, mods, subscribers);
            } else {
                try (FileSystem jar = FileSystems.newFileSystem(path)) {
                    scanTree(jar.getPath("/"), mods, subscribers);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void scanTree(Path root, List<String> mods, List<String> subscribers) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class")).sorted()::iterator) {
                String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                boolean isMod = bytes.contains(MOD_DESC);
                boolean isSubscriber = bytes.contains(SUBSCRIBER_DESC);
                if (!isMod && !isSubscriber) continue;
                String rel = root.relativize(file).toString().replace('\\', '/');
                String name = rel.substring(0, rel.length() - ".class".length()).replace('/', '.');
                Class<?> c = classFor(name, Thread.currentThread().getContextClassLoader());
                if (c.isAnnotationPresent(Mod.class)) mods.add(name);
                if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(name);
            }
        }
    }
}
