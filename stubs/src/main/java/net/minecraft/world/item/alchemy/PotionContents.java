// Stand-in for Minecraft: the potion data component of a stack (which potion it holds), saved by potion id.
package net.minecraft.world.item.alchemy;

import java.util.Optional;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record PotionContents(Optional<Holder<Potion>> potion) {
    private static final int BASE_POTION_COLOR = 0x385DC6;

    /**
     * Only the potion id is saved, as a plain string that is empty when no potion is held;
     * vanilla's codec also takes a compound with custom colour, custom effects and custom name.
     */
    public static final Codec<PotionContents> CODEC = Codec.of(
            contents -> contents.potion().map(h -> BuiltInRegistries.POTION.getKey(h.value()).toString()).orElse(""),
            value -> {
                if (!(value instanceof String id)) return null;
                if (id.isEmpty()) return new PotionContents(Optional.empty());
                Potion potion = BuiltInRegistries.POTION.getValue(Identifier.parse(id));
                return potion == null ? null : new PotionContents(Optional.of(BuiltInRegistries.POTION.wrapAsHolder(potion)));
            });

    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion));
    }

    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }

    public boolean is(Holder<Potion> other) {
        return potion.isPresent() && potion.get() == other;
    }

    /**
     * The colour comes straight from the potion's stored value, whereas vanilla mixes it from the
     * colours of the potion's effects.
     */
    public int getColor() {
        return potion.map(h -> h.value().color()).orElse(BASE_POTION_COLOR);
    }

    /** "Potion of Swiftness", "Water Bottle", "Splash Awkward Potion", ... (translated if a language file has the key). */
    public Component getName(Item item) {
        String name = potion.map(h -> h.value().name()).orElse("empty");
        String itemName = item.getName(ItemStack.EMPTY).getString();
        String prefix = itemName.endsWith("Potion") ? itemName.substring(0, itemName.length() - "Potion".length()) : "";
        String fallback = switch (name) {
            case "water" -> prefix + "Water Bottle";
            case "mundane", "thick", "awkward", "empty" -> prefix + capitalize(name) + " Potion";
            default -> itemName + " of " + capitalize(name);
        };
        return Component.translatableWithFallback(item.getDescriptionId() + ".effect." + name, fallback);
    }

    private static String capitalize(String name) {
        StringBuilder sb = new StringBuilder();
        for (String word : name.split("_")) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }
}
