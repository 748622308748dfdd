package com.example.myspellsaddon.client;

import com.example.myspellsaddon.spellmaker.ModelCatalog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Scans the client resources once, on first use, for GeckoLib models and
 * registers each one that has a matching texture into {@link ModelCatalog}.
 */
public final class ModelDiscovery {

    private static boolean scanned = false;

    private ModelDiscovery() {}

    /**
     * Scans resources once per game session; later calls do nothing.
     */
    public static void ensureScanned() {
        if (scanned) return;
        scanned = true;
        try {
            scan();
        } catch (Throwable ignored) {
            // Discovery is best-effort; a failed scan must not propagate to the caller.
        }
    }

    private static void scan() {
        ResourceManager resources = Minecraft.m_91087_().m_91098_();

        // Lists every .geo.json under the "geo" folder, in every namespace.
        Map<ResourceLocation, Resource> geoFiles = resources.m_214159_(
                "geo", loc -> loc.m_135815_().endsWith(".geo.json"));

        for (ResourceLocation geoLoc : geoFiles.keySet()) {
            String namespace = geoLoc.m_135827_();
            String path = geoLoc.m_135815_(); // "geo/hammer.geo.json"
            String name = path.substring("geo/".length(), path.length() - ".geo.json".length());
            if (name.isBlank()) continue;

            ResourceLocation textureLoc = findExistingTexture(resources, namespace, name);
            if (textureLoc == null) continue; // skip models with no matching texture

            ResourceLocation animationLoc = new ResourceLocation(namespace, "animations/" + name + ".animation.json");
            String animationName = firstAnimationName(resources, animationLoc);
            String id = namespace.equals("minecraft") ? name : namespace + "_" + name;
            String displayName = prettify(namespace) + ": " + prettify(name);

            ModelCatalog.registerIfAbsent(id, displayName,
                    geoLoc, textureLoc,
                    animationName == null ? null : animationLoc,
                    animationName);
        }
    }

    /** Texture paths tried, in order, for a model name. */
    private static final String[] TEXTURE_PATH_TEMPLATES = {
            "textures/entity/%s.png",
            "textures/entity/projectile/%s.png",
            "textures/%s.png",
            "textures/item/%s.png",
    };

    private static ResourceLocation findExistingTexture(ResourceManager resources, String namespace, String name) {
        for (String template : TEXTURE_PATH_TEMPLATES) {
            ResourceLocation candidate = new ResourceLocation(namespace, String.format(template, name));
            if (resources.m_213713_(candidate).isPresent()) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Peeks at the animation file's top-level "animations" object and returns
     * the first animation name, or null if none can be read.
     */
    private static String firstAnimationName(ResourceManager resources, ResourceLocation animationLoc) {
        Optional<Resource> resourceOpt = resources.m_213713_(animationLoc);
        if (resourceOpt.isEmpty()) return null;
        try (InputStream stream = resourceOpt.get().m_215507_();
             InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            if (!root.isJsonObject()) return null;
            JsonElement animationsElement = root.getAsJsonObject().get("animations");
            if (animationsElement == null || !animationsElement.isJsonObject()) return null;
            JsonObject animations = animationsElement.getAsJsonObject();
            for (String key : animations.keySet()) {
                // Strip an optional "animation." prefix from the key.
                return key.startsWith("animation.") ? key.substring("animation.".length()) : key;
            }
        } catch (Exception ignored) {
            // Corrupt/unreadable file — treat as "no animation".
        }
        return null;
    }

    private static String prettify(String raw) {
        String[] parts = raw.split("[_\\-]");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(part.charAt(0)))
                    .append(part.substring(1).toLowerCase(Locale.ROOT));
        }
        return sb.length() > 0 ? sb.toString() : raw;
    }
}
