// Stand-in for Minecraft: an immutable description of a stack (used for crafting remainders).
package net.minecraft.world.item;

public record ItemStackTemplate(Item item, int count) {
    public ItemStack create() {
        return new ItemStack(item, count);
    }
}
