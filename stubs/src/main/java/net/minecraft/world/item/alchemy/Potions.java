// Stand-in for Minecraft: the vanilla potions the stand-in's brewing data uses, registered in BuiltInRegistries.POTION.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Potions {
    private static final int PLAIN = 0x385DC6;

    public static final Holder<Potion> WATER = register("water", "water", PLAIN);
    public static final Holder<Potion> MUNDANE = register("mundane", "mundane", PLAIN);
    public static final Holder<Potion> THICK = register("thick", "thick", PLAIN);
    public static final Holder<Potion> AWKWARD = register("awkward", "awkward", PLAIN);
    public static final Holder<Potion> NIGHT_VISION = register("night_vision", "night_vision", 0xC2FF66);
    /**
     * Long and strong variants share the base name and colour and hold no effects, so here they
     * differ only by id; vanilla potions carry effect instances with their own duration and
     * amplifier.
     */
    public static final Holder<Potion> LONG_NIGHT_VISION = register("long_night_vision", "night_vision", 0xC2FF66);
    public static final Holder<Potion> INVISIBILITY = register("invisibility", "invisibility", 0xF6F6F6);
    public static final Holder<Potion> FIRE_RESISTANCE = register("fire_resistance", "fire_resistance", 0xFF9900);
    public static final Holder<Potion> LONG_FIRE_RESISTANCE = register("long_fire_resistance", "fire_resistance", 0xFF9900);
    public static final Holder<Potion> SWIFTNESS = register("swiftness", "swiftness", 0x33EBFF);
    public static final Holder<Potion> LONG_SWIFTNESS = register("long_swiftness", "swiftness", 0x33EBFF);
    public static final Holder<Potion> STRONG_SWIFTNESS = register("strong_swiftness", "swiftness", 0x33EBFF);
    public static final Holder<Potion> HEALING = register("healing", "healing", 0xF82423);
    public static final Holder<Potion> STRONG_HEALING = register("strong_healing", "healing", 0xF82423);
    public static final Holder<Potion> HARMING = register("harming", "harming", 0xA9656A);
    public static final Holder<Potion> POISON = register("poison", "poison", 0x87A363);
    public static final Holder<Potion> REGENERATION = register("regeneration", "regeneration", 0xCD5CAB);
    public static final Holder<Potion> STRENGTH = register("strength", "strength", 0xFFC700);
    public static final Holder<Potion> LONG_STRENGTH = register("long_strength", "strength", 0xFFC700);
    public static final Holder<Potion> STRONG_STRENGTH = register("strong_strength", "strength", 0xFFC700);
    public static final Holder<Potion> WEAKNESS = register("weakness", "weakness", 0x484D48);

    private Potions() {
    }

    /** Called by BuiltInRegistries so the potions are registered before any lookup. */
    public static void bootstrap() {
    }

    private static Holder<Potion> register(String id, String name, int color) {
        Potion potion = BuiltInRegistries.POTION.register(Identifier.withDefaultNamespace(id), new Potion(name, color));
        return BuiltInRegistries.POTION.wrapAsHolder(potion);
    }
}
