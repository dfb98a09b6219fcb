package net.sydezo.simple_machinery.util;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class GeneratorExtract {

    /**
     * Moves up to 64 items, or one, out of the first slotCount slots to the player. Only the kind
     * in the first non-empty slot is collected; later slots add to it only if item and components
     * match.
     */
    public static void extract(SimpleContainer inventory, int slotCount, Player player, boolean fullStack, BlockEntity be) {
        int target = fullStack ? 64 : 1;
        int moved = 0;
        ItemStack picked = ItemStack.EMPTY;

        for (int i = 0; i < slotCount && moved < target; i++) {
            ItemStack slotStack = inventory.getItem(i);
            if (slotStack.isEmpty()) continue;

            if (picked.isEmpty()) {
                int take = Math.min(target - moved, slotStack.getCount());
                picked = slotStack.copyWithCount(take);
                slotStack.shrink(take);
                moved += take;
            } else if (ItemStack.isSameItemSameComponents(picked, slotStack)) {
                int take = Math.min(target - moved, slotStack.getCount());
                picked.grow(take);
                slotStack.shrink(take);
                moved += take;
            }

            if (slotStack.isEmpty()) {
                inventory.setItem(i, ItemStack.EMPTY);
            }
        }

        if (picked.isEmpty()) return;

        be.setChanged();
        if (be.getLevel() != null) {
            be.getLevel().sendBlockUpdated(be.getBlockPos(), be.getBlockState(), be.getBlockState(), 3);
        }

        // Whatever the inventory cannot take is dropped.
        if (!player.getInventory().add(picked)) {
            player.drop(picked, false);
        }
    }
}
