// Stand-in for Minecraft: GUI draw calls draw nothing but record the text and items drawn, so a caller can read what a screen shows.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GuiGraphicsExtractor {
    // Positions are in GUI pixels after the pose() transform.
    public record DrawnText(String text, int x, int y, int color, boolean shadow) {}

    public record DrawnItem(ItemStack stack, int x, int y) {}

    private final int guiWidth;
    private final int guiHeight;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<DrawnText> texts = new ArrayList<>();
    private final List<DrawnItem> items = new ArrayList<>();

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {}

    public void text(Font font, @Nullable String text, int x, int y, int color, boolean shadow) {
        if (text == null) return;
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        texts.add(new DrawnText(text, Math.round(at.x), Math.round(at.y), color, shadow));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void item(ItemStack stack, int x, int y) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        items.add(new DrawnItem(stack, Math.round(at.x), Math.round(at.y)));
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int regionWidth, int regionHeight, int textureWidth, int textureHeight) {}

    public void blitSprite(RenderPipeline pipeline, TextureAtlasSprite sprite, int x, int y, int width, int height, int color) {}

    // Text whose start lies inside the GUI area (labels moved to -999 are left out).
    public List<String> shownText() {
        List<String> shown = new ArrayList<>();
        for (DrawnText t : texts)
            if (t.x() >= 0 && t.y() >= 0 && t.x() < guiWidth && t.y() < guiHeight) shown.add(t.text());
        return shown;
    }

    public List<DrawnItem> drawnItems() {
        return Collections.unmodifiableList(items);
    }
}
