// Stand-in of the host (PackType): only the members the mod calls, written from those calls.
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES, SERVER_DATA
}
