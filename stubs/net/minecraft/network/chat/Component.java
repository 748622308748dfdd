// Stand-in of the host (Component): only the members the mod calls, written from those calls.
package net.minecraft.network.chat;

/** Text; translatable text renders as its lang entry with the args filled in, or as its key (and args) where there is none. */
public interface Component {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0]); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }
    static MutableComponent m_237119_() { return m_237113_(""); }

    /** The plain text, with appended siblings. */
    String getString();
}
