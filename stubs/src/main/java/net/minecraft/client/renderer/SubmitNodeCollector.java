// Stand-in for Minecraft: collects what renderers submit; keeps submitted items with their pose so a caller can read them.
package net.minecraft.client.renderer;

import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubmitNodeCollector {
    public record SubmittedItem(ItemStack stack, Matrix4f pose, int lightCoords) {}

    private final List<SubmittedItem> items = new ArrayList<>();

    public void submitItem(ItemStack stack, Matrix4f pose, int lightCoords) {
        items.add(new SubmittedItem(stack, new Matrix4f(pose), lightCoords));
    }

    public List<SubmittedItem> submittedItems() {
        return Collections.unmodifiableList(items);
    }
}
