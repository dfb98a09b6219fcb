// Stand-in for Minecraft: looks recipes up by type and input, over a small set of real vanilla recipes.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class RecipeManager {
    private final List<RecipeHolder<?>> recipes;

    public RecipeManager(List<RecipeHolder<?>> recipes) {
        this.recipes = List.copyOf(recipes);
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return getRecipeFor(type, input, level, null);
    }

    /** The last recipe found is tried first, as the game does. */
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level,
            @Nullable RecipeHolder<T> last) {
        if (last != null && last.value().getType() == type && last.value().matches(input, level)) return Optional.of(last);
        for (RecipeHolder<?> holder : recipes) {
            if (holder.value().getType() == type && ((T) holder.value()).matches(input, level)) {
                return Optional.of((RecipeHolder<T>) holder);
            }
        }
        return Optional.empty();
    }

    /** The vanilla recipes the stand-in knows. */
    public static RecipeManager vanilla() {
        List<RecipeHolder<?>> list = new ArrayList<>();
        Ingredient planks = Ingredient.of(ItemTags.PLANKS);
        // Vanilla oak planks accept the whole oak_logs tag, so wood and stripped logs too; here
        // only the oak log matches.
        list.add(holder("oak_planks", new ShapelessRecipe(List.of(Ingredient.of(Items.OAK_LOG)), new ItemStack(Items.OAK_PLANKS, 4))));
        list.add(holder("stick", shaped(1, 2, new ItemStack(Items.STICK, 4), planks, planks)));
        list.add(holder("crafting_table", shaped(2, 2, new ItemStack(Items.CRAFTING_TABLE), planks, planks, planks, planks)));
        list.add(holder("chest", shaped(3, 3, new ItemStack(Items.CHEST), planks, planks, planks, planks, null, planks, planks, planks, planks)));
        list.add(holder("torch", shaped(1, 2, new ItemStack(Items.TORCH, 4), Ingredient.of(ItemTags.COALS), Ingredient.of(Items.STICK))));
        Ingredient iron = Ingredient.of(Items.IRON_INGOT);
        list.add(holder("bucket", shaped(3, 2, new ItemStack(Items.BUCKET), iron, null, iron, null, iron, null)));
        list.add(holder("iron_block", shaped(3, 3, new ItemStack(Items.IRON_BLOCK), iron, iron, iron, iron, iron, iron, iron, iron, iron)));
        list.add(holder("sugar_from_honey_bottle", new ShapelessRecipe(List.of(Ingredient.of(Items.HONEY_BOTTLE)), new ItemStack(Items.SUGAR, 3))));
        list.add(holder("iron_ingot_from_iron_block", new ShapelessRecipe(List.of(Ingredient.of(Items.IRON_BLOCK)), new ItemStack(Items.IRON_INGOT, 9))));

        cooking(list, "iron_ingot", Items.IRON_INGOT, true, false, Items.IRON_ORE, Items.RAW_IRON);
        cooking(list, "gold_ingot", Items.GOLD_INGOT, true, false, Items.GOLD_ORE, Items.RAW_GOLD);
        // Vanilla glass smelts from the smelts_to_glass tag, which includes red sand; here only
        // sand does.
        cooking(list, "glass", Items.GLASS, false, false, Items.SAND);
        cooking(list, "stone", Items.STONE, false, false, Items.COBBLESTONE);
        cooking(list, "smooth_stone", Items.SMOOTH_STONE, false, false, Items.STONE);
        cooking(list, "brick", Items.BRICK, false, false, Items.CLAY_BALL);
        cooking(list, "terracotta", Items.TERRACOTTA, false, false, Items.CLAY);
        cooking(list, "charcoal", Items.CHARCOAL, false, false, Items.OAK_LOG);
        cooking(list, "cooked_beef", Items.COOKED_BEEF, false, true, Items.BEEF);
        cooking(list, "baked_potato", Items.BAKED_POTATO, false, true, Items.POTATO);
        return new RecipeManager(list);
    }

    private static RecipeHolder<?> holder(String name, Recipe<?> recipe) {
        return new RecipeHolder<>(Identifier.withDefaultNamespace(name), recipe);
    }

    private static ShapedRecipe shaped(int width, int height, ItemStack result, Ingredient... cells) {
        return new ShapedRecipe(width, height, Arrays.stream(cells).map(Optional::ofNullable).toList(), result);
    }

    private static void cooking(List<RecipeHolder<?>> list, String name, Item result, boolean blasting, boolean smoking, Item... inputs) {
        for (Item input : inputs) {
            // This gives ids such as iron_ingot_from_raw_iron_smelting, while vanilla names that
            // recipe iron_ingot_from_smelting_raw_iron and gives one-input smelting recipes such
            // as glass a bare id.
            String from = name + "_from_" + BuiltInRegistries.ITEM.getKey(input).getPath();
            Ingredient in = Ingredient.of(input);
            list.add(holder(from + "_smelting", new SmeltingRecipe(in, new ItemStack(result), 200)));
            if (blasting) list.add(holder(from + "_blasting", new BlastingRecipe(in, new ItemStack(result), 100)));
            if (smoking) list.add(holder(from + "_smoking", new SmokingRecipe(in, new ItemStack(result), 100)));
        }
    }
}
