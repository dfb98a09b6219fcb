// Stand-in for Minecraft: a sprite on an atlas, known by its id.
package net.minecraft.client.renderer.texture;

import net.minecraft.client.resources.model.sprite.SpriteId;

public class TextureAtlasSprite {
    private final SpriteId id;

    public TextureAtlasSprite(SpriteId id) {
        this.id = id;
    }

    public SpriteId id() {
        return id;
    }
}
