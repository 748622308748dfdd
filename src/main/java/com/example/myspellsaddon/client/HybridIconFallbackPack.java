/*
 * Adds a client resource pack that answers any PNG request under
 * textures/gui/spell_icons/hybrid_template_ in the myspellsaddon namespace with the bytes of the
 * bundled hybrid_template_nature.png. addPackFinder builds the pack when client resource packs are
 * gathered, and each lookup goes through FallbackResources.m_214146_. That method reads the image
 * through loadFallbackBytes, which loads it from the jar once and then caches it. The pack is
 * placed at Pack.Position.BOTTOM, so a higher pack that ships a real icon at the same path takes
 * precedence over the fallback.
 */
package com.example.myspellsaddon.client;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers a built-in fallback client resource pack that supplies the bundled
 * nature icon for any {@code hybrid_template_*.png} lookup in this mod's namespace.
 */
@Mod.EventBusSubscriber(modid = "myspellsaddon", bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public class HybridIconFallbackPack {

    private static final String PACK_ID = "myspellsaddon_hybrid_icon_fallback";
    /**
     * A request path must start with this prefix to be served, for example
     * textures/gui/spell_icons/hybrid_template_fire.png.
     */
    private static final String ICON_PATH_PREFIX = "textures/gui/spell_icons/hybrid_template_";

    /**
     * Read straight from the classpath by loadFallbackBytes, not through the resource manager, so
     * this pack never has to resolve its own lookup.
     */
    private static final ResourceLocation FALLBACK_SOURCE =
            new ResourceLocation("myspellsaddon", "textures/gui/spell_icons/hybrid_template_nature.png");

    @SubscribeEvent
    public static void addPackFinder(AddPackFindersEvent event) {
        // Data packs are gathered through the same event, and this pack only serves client
        // textures.
        if (event.getPackType() != PackType.CLIENT_RESOURCES) return;

        Pack.Info info = new Pack.Info(
                Component.m_237113_("Hybrid Icon Fallback"),
                15, 15,
                FeatureFlags.f_244377_,
                true
        );

        Pack pack = Pack.m_245512_(
                PACK_ID,
                Component.m_237113_("Hybrid Icon Fallback"),
                true,
                id -> new FallbackResources(),
                info,
                PackType.CLIENT_RESOURCES,
                Pack.Position.BOTTOM,
                true,
                PackSource.f_10528_
        );

        // The same Pack instance is handed to every consumer that asks this source for packs.
        event.addRepositorySource(consumer -> consumer.accept(pack));
    }

    /**
     * Stays null until the first successful load; it is read and written only inside the
     * synchronized loadFallbackBytes.
     */
    private static byte[] fallbackBytes;

    /**
     * Builds the classpath path
     * /assets/myspellsaddon/textures/gui/spell_icons/hybrid_template_nature.png. A missing or
     * unreadable file becomes an IllegalStateException and leaves the cache null, so the next call
     * tries again.
     */
    private static synchronized byte[] loadFallbackBytes() {
        if (fallbackBytes == null) {
            String path = "/assets/" + FALLBACK_SOURCE.m_135827_() + "/" + FALLBACK_SOURCE.m_135815_();
            try (InputStream in = HybridIconFallbackPack.class.getResourceAsStream(path)) {
                if (in == null) {
                    throw new java.io.IOException("Bundled fallback icon missing from jar: " + path);
                }
                fallbackBytes = in.readAllBytes();
            } catch (java.io.IOException e) {
                throw new IllegalStateException("Could not load hybrid icon fallback source " + FALLBACK_SOURCE, e);
            }
        }
        return fallbackBytes;
    }

    private static class FallbackResources implements PackResources {

        @Override
        public IoSupplier<InputStream> m_8017_(String... path) {
            // Returns null for every path, so this pack supplies no root-level files.
            return null;
        }

        @Override
        public IoSupplier<InputStream> m_214146_(PackType packType, ResourceLocation location) {
            // All four checks must pass:
            // myspellsaddon:textures/gui/spell_icons/hybrid_template_fire.png is served, while the
            // same path ending in .png.mcmeta is not.
            if (packType != PackType.CLIENT_RESOURCES) return null;
            if (!location.m_135827_().equals("myspellsaddon")) return null;
            if (!location.m_135815_().startsWith(ICON_PATH_PREFIX)) return null;
            if (!location.m_135815_().endsWith(".png")) return null;

            byte[] bytes = loadFallbackBytes();
            // Each call to the supplier opens a new stream over the shared array, so separate
            // readers never share a read position.
            return () -> new ByteArrayInputStream(bytes);
        }

        /**
         * Reports nothing to the output, so these icons are not listed here and are reached only
         * through m_214146_.
         */
        @Override
        public void m_8031_(PackType packType, String namespace, String path,
                            PackResources.ResourceOutput output) {
        }

        @Override
        public Set<String> m_5698_(PackType packType) {
            // Declares only the myspellsaddon namespace, and only for client resources.
            return packType == PackType.CLIENT_RESOURCES ? Set.of("myspellsaddon") : Set.of();
        }

        @Override
        public <T> T m_5550_(MetadataSectionSerializer<T> serializer) {
            // The pack provides no metadata sections.
            return null;
        }

        @Override
        public String m_5542_() {
            return PACK_ID;
        }

        @Override
        public boolean m_246538_() {
            return true;
        }

        @Override
        public void close() {
        }
    }
}
