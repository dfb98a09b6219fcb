// Stand-in for Minecraft: what a recipe slot accepts (a set of items, or the items of a tag).
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    private final Predicate<Item> items;

    private Ingredient(Predicate<Item> items) {
        this.items = items;
    }

    public static Ingredient of(ItemLike... items) {
        Set<Item> set = Set.copyOf(Arrays.stream(items).map(ItemLike::asItem).toList());
        return new Ingredient(set::contains);
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(item -> BuiltInRegistries.ITEM.getTagValues(tag).contains(item));
    }

    @Override
    public boolean test(ItemStack stack) {
        return !stack.isEmpty() && items.test(stack.getItem());
    }
}
