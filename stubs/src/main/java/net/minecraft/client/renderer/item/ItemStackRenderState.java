// Stand-in for Minecraft: a resolved item ready to draw; submit hands it with the current pose to the collector.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class ItemStackRenderState {
    private ItemStack stack = ItemStack.EMPTY;
    private @Nullable ItemDisplayContext displayContext;
    private boolean usesBlockLight;

    void set(ItemStack stack, ItemDisplayContext displayContext, boolean usesBlockLight) {
        this.stack = stack;
        this.displayContext = displayContext;
        this.usesBlockLight = usesBlockLight;
    }

    public void clear() {
        stack = ItemStack.EMPTY;
        displayContext = null;
        usesBlockLight = false;
    }

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    public boolean usesBlockLight() {
        return usesBlockLight;
    }

    public @Nullable ItemDisplayContext displayContext() {
        return displayContext;
    }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, int overlayCoords, int outlineColor) {
        // Only the one stack is submitted and overlayCoords and outlineColor are ignored; vanilla
        // submits each resolved model layer with them.
        if (!isEmpty()) collector.submitItem(stack, poseStack.last().pose(), lightCoords);
    }
}
