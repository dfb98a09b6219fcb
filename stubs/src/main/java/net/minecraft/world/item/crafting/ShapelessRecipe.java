// Stand-in for Minecraft: a shapeless crafting recipe (each ingredient used by exactly one stack, anywhere in the grid).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private final List<Ingredient> ingredients;
    private final ItemStack result;

    public ShapelessRecipe(List<Ingredient> ingredients, ItemStack result) {
        this.ingredients = ingredients;
        this.result = result;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) {
            if (!input.getItem(i).isEmpty()) stacks.add(input.getItem(i));
        }
        if (stacks.size() != ingredients.size()) return false;
        return assign(new ArrayList<>(ingredients), stacks);
    }

    private static boolean assign(List<Ingredient> left, List<ItemStack> stacks) {
        if (left.isEmpty()) return true;
        Ingredient first = left.remove(0);
        for (int i = 0; i < stacks.size(); i++) {
            if (first.test(stacks.get(i))) {
                List<ItemStack> rest = new ArrayList<>(stacks);
                rest.remove(i);
                if (assign(new ArrayList<>(left), rest)) return true;
            }
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return result.copy();
    }
}
