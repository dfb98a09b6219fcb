package net.sydezo.simple_machinery.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Builds and caches the full potion recipe list from the local client world's brewing registry.
 * Recipes are derived by exploring PotionBrewing mixes starting from a water bottle.
 *
 * Multiple crafting chains that lead to the same final potion are grouped into a single entry.
 * The entry stores all discovered chains so the recipe book can cycle through them.
 */
@OnlyIn(Dist.CLIENT)
public class PotionRecipeCache {

    /**
     * A potion entry in the recipe list. Groups all discovered crafting chains
     * for the same final result.
     *
     * @param name             display name of the result potion
     * @param result           the result ItemStack (one representative, for rendering)
     * @param ingredients      the representative chain (first found)
     * @param color            the potion liquid color
     * @param variants         ALL discovered crafting chains that produce this potion
     */
    public record PotionEntry(String name, ItemStack result, List<ItemStack> ingredients,
                              int color, List<List<ItemStack>> variants) {
        /** Convenience constructor for single-chain entries. */
        public PotionEntry(String name, ItemStack result, List<ItemStack> ingredients, int color) {
            this(name, result, ingredients, color, List.of(ingredients));
        }
    }

    /**
     * This shared list is handed out directly by getEntries and cleared in place by invalidate and
     * rebuild. Callers holding it see it change.
     */
    private static List<PotionEntry> cachedEntries = new ArrayList<>();
    private static boolean built = false;

    private static final int DEFAULT_COLOR = 0xFFCC44FF;

    public static List<PotionEntry> getEntries() {
        // When there is no level, rebuild leaves built false. Every call then retries and returns
        // the empty list.
        if (!built) rebuild();
        return cachedEntries;
    }

    public static void invalidate() {
        built = false;
        cachedEntries.clear();
    }

    private record ChainState(ItemStack potion, List<ItemStack> chain) {}

    public static void rebuild() {
        cachedEntries.clear();
        Minecraft mc = Minecraft.getInstance();
        // Returning here leaves built false, so the next getEntries tries again.
        if (mc.level == null) return;

        PotionBrewing brewing = mc.level.potionBrewing();

        ItemStack waterBottle = PotionContents.createItemStack(Items.POTION, Potions.WATER);

        // BFS: explore all reachable potion states via brewing mixes.
        Deque<ChainState> queue = new ArrayDeque<>();
        queue.add(new ChainState(waterBottle, new ArrayList<>()));

        // States with up to 9 steps are still expanded, so the longest recorded chain has 10
        // ingredients.
        int maxDepth = 9;

        List<ItemStack> allIngredients = collectAllIngredients(brewing);

        // Group discovered chains by result potion (display name + Item/components hash).
        Map<String, List<List<ItemStack>>> resultChains = new LinkedHashMap<>();
        Set<String> visitedStates = new HashSet<>();

        while (!queue.isEmpty()) {
            ChainState current = queue.poll();

            if (current.chain.size() > maxDepth) continue;

            for (ItemStack ingredient : allIngredients) {
                if (!brewing.hasMix(current.potion, ingredient)) continue;

                // The argument order here is ingredient, then potion, the same as in resolveChain.
                ItemStack result = brewing.mix(ingredient, current.potion);
                if (result.isEmpty()) continue;

                List<ItemStack> newChain = new ArrayList<>(current.chain);
                newChain.add(ingredient);

                // Each result is expanded only once per chain length — avoids exponential explosion.
                String stateKey = ItemStack.hashItemAndComponents(result) + "|" + newChain.size();
                // A repeated key is not recorded either. Each result keeps at most one chain per
                // length.
                if (!visitedStates.add(stateKey)) continue;

                String resultKey = result.getHoverName().getString() + "|" + ItemStack.hashItemAndComponents(result);
                resultChains.computeIfAbsent(resultKey, k -> new ArrayList<>()).add(newChain);

                queue.add(new ChainState(result, newChain));
            }
        }

        // Build entries: one per distinct result, with the representative chain and ALL chains
        for (var entry : resultChains.entrySet()) {
            List<List<ItemStack>> chains = entry.getValue();
            if (chains.isEmpty()) continue;

            // Chains are added in breadth-first order, so the first one is the shortest found.
            List<ItemStack> representativeChain = chains.get(0);
            // The result is re-derived from the water bottle. If the mixes no longer yield
            // anything, the entry is dropped.
            ItemStack result = resolveChain(brewing, waterBottle, representativeChain);
            if (result.isEmpty()) continue;

            String name = result.getHoverName().getString();
            int color = DEFAULT_COLOR;
            PotionContents contents = result.get(DataComponents.POTION_CONTENTS);
            if (contents != null) {
                // The alpha is forced to opaque because getColor is used here as a plain RGB
                // value.
                color = 0xFF000000 | contents.getColor();
            }

            cachedEntries.add(new PotionEntry(name, result.copy(), representativeChain, color, chains));
        }

        // Sorting by display name replaces the discovery order kept by the LinkedHashMap.
        cachedEntries.sort(Comparator.comparing(e -> e.name));
        // This is set only once the list is complete.
        built = true;
    }

    /**
     * Collects all ingredient item stacks from PotionBrewing.
     * Uses a curated list of known brewing ingredients plus any
     * items from BuiltInRegistries that isIngredient() recognizes.
     */
    private static List<ItemStack> collectAllIngredients(PotionBrewing brewing) {
        List<ItemStack> ingredients = new ArrayList<>();

        // Known brewing ingredients
        Item[] knownIngredients = {
                Items.NETHER_WART, Items.REDSTONE, Items.GLOWSTONE_DUST,
                Items.FERMENTED_SPIDER_EYE, Items.GUNPOWDER, Items.DRAGON_BREATH,
                Items.SUGAR, Items.RABBIT_FOOT, Items.GLISTERING_MELON_SLICE,
                Items.SPIDER_EYE, Items.PUFFERFISH, Items.MAGMA_CREAM,
                Items.GOLDEN_CARROT, Items.BLAZE_POWDER, Items.GHAST_TEAR,
                Items.TURTLE_HELMET, Items.PHANTOM_MEMBRANE, Items.BREEZE_ROD,
                Items.SLIME_BALL, Items.OMINOUS_BOTTLE,
        };
        // Known items are added without an isIngredient check. Any that do not mix are just
        // skipped by hasMix.
        for (Item item : knownIngredients) {
            ingredients.add(new ItemStack(item));
        }

        // Also check registry for modded ingredients
        for (Item item : BuiltInRegistries.ITEM) {
            ItemStack test = new ItemStack(item);
            // Items already in the known list are matched by item only, so each item appears once.
            if (brewing.isIngredient(test) && ingredients.stream().noneMatch(i -> ItemStack.isSameItem(i, test))) {
                ingredients.add(test);
            }
        }

        return ingredients;
    }

    /**
     * Resolves a chain of ingredients from a starting potion through the brewing registry,
     * producing the final result ItemStack.
     */
    private static ItemStack resolveChain(PotionBrewing brewing, ItemStack start, List<ItemStack> chain) {
        ItemStack current = start.copy();
        for (ItemStack ingredient : chain) {
            current = brewing.mix(ingredient, current);
            // An empty mix ends the chain. Nothing is returned partway through.
            if (current.isEmpty()) return ItemStack.EMPTY;
        }
        return current;
    }
}
