// Stand-in of the host (SpriteSet): hands out the frame for an age within a lifetime.
package net.minecraft.client.particle;

public interface SpriteSet {
    TextureAtlasSprite m_5819_(int age, int lifetime);
}
