// Stand-in of the host (Language): the client's translations, read from lang/en_us.json of each namespace.
package net.minecraft.locale;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.packs.resources.ResourceManager;

public final class Language {
    private static final Map<String, String> ENTRIES = new HashMap<>();

    private Language() {
    }

    /** Reads lang/en_us.json of every namespace in the client resources, as the client does when it loads them. */
    public static void load(ResourceManager resources) {
        ENTRIES.clear();
        resources.m_214159_("lang", id -> id.m_135815_().equals("lang/en_us.json")).values().forEach(resource -> {
            try (Reader in = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8)) {
                JsonParser.parseReader(in).getAsJsonObject().entrySet()
                        .forEach(e -> ENTRIES.put(e.getKey(), e.getValue().getAsString()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** The entry for this key, or null where there is none. */
    public static String get(String key) {
        return ENTRIES.get(key);
    }
}
