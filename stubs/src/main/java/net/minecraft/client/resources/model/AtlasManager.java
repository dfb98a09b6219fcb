// Stand-in for Minecraft: hands out one sprite per sprite id.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.SpriteId;

import java.util.HashMap;
import java.util.Map;

public class AtlasManager {
    private final Map<SpriteId, TextureAtlasSprite> sprites = new HashMap<>();

    public AtlasManager() {}

    public TextureAtlasSprite get(SpriteId id) {
        return sprites.computeIfAbsent(id, TextureAtlasSprite::new);
    }
}
