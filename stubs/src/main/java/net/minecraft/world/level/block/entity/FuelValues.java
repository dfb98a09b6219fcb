// Stand-in for Minecraft: furnace burn times per item, with a vanilla subset.
package net.minecraft.world.level.block.entity;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class FuelValues {
    private final Map<Item, Integer> values = new IdentityHashMap<>();

    /**
     * This is a small subset of the game's fuels and takes no registry or feature-flag arguments,
     * so any other item is not fuel and burns 0 ticks.
     */
    public static FuelValues vanillaBurnTimes() {
        FuelValues f = new FuelValues();
        f.add(Items.LAVA_BUCKET, 20000);
        f.add(Items.COAL_BLOCK, 16000);
        f.add(Items.BLAZE_ROD, 2400);
        f.add(Items.COAL, 1600);
        f.add(Items.CHARCOAL, 1600);
        f.add(ItemTags.LOGS, 300);
        f.add(ItemTags.PLANKS, 300);
        f.add(Items.CRAFTING_TABLE, 300);
        f.add(Items.CHEST, 300);
        f.add(Items.STICK, 100);
        return f;
    }

    private void add(Item item, int ticks) {
        values.put(item, ticks);
    }

    private void add(TagKey<Item> tag, int ticks) {
        for (Item item : BuiltInRegistries.ITEM.getTagValues(tag)) values.put(item, ticks);
    }

    public boolean isFuel(ItemStack stack) {
        return values.containsKey(stack.getItem());
    }

    public int burnDuration(ItemStack stack) {
        return values.getOrDefault(stack.getItem(), 0);
    }
}
