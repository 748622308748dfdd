// Stand-in of the host (TextureAtlasSprite): names one frame of a sprite set; no textures load here.
package net.minecraft.client.particle;

public record TextureAtlasSprite(String name) {
}
