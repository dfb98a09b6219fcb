// Stand-in for Minecraft: brewing mixes (potion + ingredient -> potion, and container changes), with a vanilla subset.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class PotionBrewing {
    private final List<Item> containers = new ArrayList<>();
    private final List<ContainerMix> containerMixes = new ArrayList<>();
    private final List<PotionMix> potionMixes = new ArrayList<>();

    private record ContainerMix(Item from, Item ingredient, Item to) {
    }

    private record PotionMix(Holder<Potion> from, Item ingredient, Holder<Potion> to) {
    }

    /** The vanilla mixes the stand-in knows. */
    public static PotionBrewing bootstrap() {
        PotionBrewing b = new PotionBrewing();
        b.containers.add(Items.POTION);
        b.containers.add(Items.SPLASH_POTION);
        b.containers.add(Items.LINGERING_POTION);
        b.containerMixes.add(new ContainerMix(Items.POTION, Items.GUNPOWDER, Items.SPLASH_POTION));
        b.containerMixes.add(new ContainerMix(Items.SPLASH_POTION, Items.DRAGON_BREATH, Items.LINGERING_POTION));

        for (Item mundane : List.of(Items.GLISTERING_MELON_SLICE, Items.GHAST_TEAR, Items.RABBIT_FOOT, Items.BLAZE_POWDER,
                Items.SPIDER_EYE, Items.SUGAR, Items.MAGMA_CREAM, Items.REDSTONE)) {
            b.mix(Potions.WATER, mundane, Potions.MUNDANE);
        }
        b.mix(Potions.WATER, Items.GLOWSTONE_DUST, Potions.THICK);
        b.mix(Potions.WATER, Items.NETHER_WART, Potions.AWKWARD);
        b.mix(Potions.WATER, Items.FERMENTED_SPIDER_EYE, Potions.WEAKNESS);
        b.mix(Potions.AWKWARD, Items.GOLDEN_CARROT, Potions.NIGHT_VISION);
        b.mix(Potions.NIGHT_VISION, Items.REDSTONE, Potions.LONG_NIGHT_VISION);
        b.mix(Potions.NIGHT_VISION, Items.FERMENTED_SPIDER_EYE, Potions.INVISIBILITY);
        b.mix(Potions.AWKWARD, Items.MAGMA_CREAM, Potions.FIRE_RESISTANCE);
        b.mix(Potions.FIRE_RESISTANCE, Items.REDSTONE, Potions.LONG_FIRE_RESISTANCE);
        b.mix(Potions.AWKWARD, Items.SUGAR, Potions.SWIFTNESS);
        b.mix(Potions.SWIFTNESS, Items.REDSTONE, Potions.LONG_SWIFTNESS);
        b.mix(Potions.SWIFTNESS, Items.GLOWSTONE_DUST, Potions.STRONG_SWIFTNESS);
        b.mix(Potions.AWKWARD, Items.GLISTERING_MELON_SLICE, Potions.HEALING);
        b.mix(Potions.HEALING, Items.GLOWSTONE_DUST, Potions.STRONG_HEALING);
        b.mix(Potions.HEALING, Items.FERMENTED_SPIDER_EYE, Potions.HARMING);
        b.mix(Potions.AWKWARD, Items.SPIDER_EYE, Potions.POISON);
        b.mix(Potions.POISON, Items.FERMENTED_SPIDER_EYE, Potions.HARMING);
        b.mix(Potions.AWKWARD, Items.GHAST_TEAR, Potions.REGENERATION);
        b.mix(Potions.AWKWARD, Items.BLAZE_POWDER, Potions.STRENGTH);
        b.mix(Potions.STRENGTH, Items.REDSTONE, Potions.LONG_STRENGTH);
        b.mix(Potions.STRENGTH, Items.GLOWSTONE_DUST, Potions.STRONG_STRENGTH);
        // Vanilla also brews other pairs here absent, such as awkward with rabbit foot into
        // leaping, awkward with pufferfish into water breathing, and the long or strong forms of
        // poison, regeneration and harming, so hasMix gives false for those pairs.
        return b;
    }

    private void mix(Holder<Potion> from, Item ingredient, Holder<Potion> to) {
        potionMixes.add(new PotionMix(from, ingredient, to));
    }

    public boolean isIngredient(ItemStack stack) {
        for (ContainerMix m : containerMixes) if (stack.is(m.ingredient())) return true;
        for (PotionMix m : potionMixes) if (stack.is(m.ingredient())) return true;
        return false;
    }

    public boolean hasMix(ItemStack potion, ItemStack ingredient) {
        if (!containers.contains(potion.getItem())) return false;
        for (ContainerMix m : containerMixes) {
            if (potion.is(m.from()) && ingredient.is(m.ingredient())) return true;
        }
        PotionContents contents = potion.get(DataComponents.POTION_CONTENTS);
        if (contents == null) return false;
        for (PotionMix m : potionMixes) {
            if (contents.is(m.from()) && ingredient.is(m.ingredient())) return true;
        }
        return false;
    }

    /** The brewed stack; the input potion itself when nothing mixes. */
    public ItemStack mix(ItemStack ingredient, ItemStack potion) {
        if (potion.isEmpty()) return potion;
        PotionContents contents = potion.get(DataComponents.POTION_CONTENTS);
        if (contents == null || contents.potion().isEmpty()) return potion;
        for (ContainerMix m : containerMixes) {
            if (potion.is(m.from()) && ingredient.is(m.ingredient())) {
                return PotionContents.createItemStack(m.to(), contents.potion().get());
            }
        }
        for (PotionMix m : potionMixes) {
            if (contents.is(m.from()) && ingredient.is(m.ingredient())) {
                return PotionContents.createItemStack(potion.getItem(), m.to());
            }
        }
        return potion;
    }
}
