// Stand-in for Minecraft: fills an item render state for a stack; block items are lit as blocks.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class ItemModelResolver {
    public ItemModelResolver() {}

    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext displayContext,
                                 @Nullable Level level, @Nullable LivingEntity owner, int seed) {
        state.clear();
        if (!stack.isEmpty()) state.set(stack.copy(), displayContext, stack.getItem() instanceof BlockItem);
    }
}
