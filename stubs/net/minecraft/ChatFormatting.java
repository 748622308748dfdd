// Stand-in of the host (ChatFormatting): only the members the mod calls, written from those calls.
package net.minecraft;

public enum ChatFormatting {
    GRAY, DARK_GRAY, ITALIC
}
