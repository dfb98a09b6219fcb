// Stand-in for Minecraft: the vanilla items the mod and the stand-in's game data name, registered in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    /**
     * AIR is a plain BlockItem here; Minecraft gives air its own item class.
     */
    public static final Item AIR = block(Blocks.AIR);
    public static final Item STONE = block(Blocks.STONE);
    public static final Item SMOOTH_STONE = block(Blocks.SMOOTH_STONE);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item GRAVEL = block(Blocks.GRAVEL);
    public static final Item SAND = block(Blocks.SAND);
    public static final Item GLASS = block(Blocks.GLASS);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item MUD = block(Blocks.MUD);
    public static final Item PACKED_MUD = block(Blocks.PACKED_MUD);
    public static final Item CLAY = block(Blocks.CLAY);
    public static final Item TERRACOTTA = block(Blocks.TERRACOTTA);
    public static final Item ICE = block(Blocks.ICE);
    public static final Item PACKED_ICE = block(Blocks.PACKED_ICE);
    public static final Item SNOW_BLOCK = block(Blocks.SNOW_BLOCK);
    public static final Item OBSIDIAN = block(Blocks.OBSIDIAN);
    public static final Item BASALT = block(Blocks.BASALT);
    public static final Item POINTED_DRIPSTONE = block(Blocks.POINTED_DRIPSTONE);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item CRAFTING_TABLE = block(Blocks.CRAFTING_TABLE);
    public static final Item CHEST = block(Blocks.CHEST);
    public static final Item TORCH = block(Blocks.TORCH);
    public static final Item IRON_ORE = block(Blocks.IRON_ORE);
    public static final Item GOLD_ORE = block(Blocks.GOLD_ORE);
    public static final Item IRON_BLOCK = block(Blocks.IRON_BLOCK);
    public static final Item COAL_BLOCK = block(Blocks.COAL_BLOCK);
    public static final Item WHITE_CONCRETE = block(Blocks.WHITE_CONCRETE);
    public static final Item WHITE_CONCRETE_POWDER = block(Blocks.WHITE_CONCRETE_POWDER);
    public static final Item ORANGE_CONCRETE = block(Blocks.ORANGE_CONCRETE);
    public static final Item ORANGE_CONCRETE_POWDER = block(Blocks.ORANGE_CONCRETE_POWDER);
    public static final Item MAGENTA_CONCRETE = block(Blocks.MAGENTA_CONCRETE);
    public static final Item MAGENTA_CONCRETE_POWDER = block(Blocks.MAGENTA_CONCRETE_POWDER);
    public static final Item LIGHT_BLUE_CONCRETE = block(Blocks.LIGHT_BLUE_CONCRETE);
    public static final Item LIGHT_BLUE_CONCRETE_POWDER = block(Blocks.LIGHT_BLUE_CONCRETE_POWDER);
    public static final Item YELLOW_CONCRETE = block(Blocks.YELLOW_CONCRETE);
    public static final Item YELLOW_CONCRETE_POWDER = block(Blocks.YELLOW_CONCRETE_POWDER);
    public static final Item LIME_CONCRETE = block(Blocks.LIME_CONCRETE);
    public static final Item LIME_CONCRETE_POWDER = block(Blocks.LIME_CONCRETE_POWDER);
    public static final Item PINK_CONCRETE = block(Blocks.PINK_CONCRETE);
    public static final Item PINK_CONCRETE_POWDER = block(Blocks.PINK_CONCRETE_POWDER);
    public static final Item GRAY_CONCRETE = block(Blocks.GRAY_CONCRETE);
    public static final Item GRAY_CONCRETE_POWDER = block(Blocks.GRAY_CONCRETE_POWDER);
    public static final Item LIGHT_GRAY_CONCRETE = block(Blocks.LIGHT_GRAY_CONCRETE);
    public static final Item LIGHT_GRAY_CONCRETE_POWDER = block(Blocks.LIGHT_GRAY_CONCRETE_POWDER);
    public static final Item CYAN_CONCRETE = block(Blocks.CYAN_CONCRETE);
    public static final Item CYAN_CONCRETE_POWDER = block(Blocks.CYAN_CONCRETE_POWDER);
    public static final Item PURPLE_CONCRETE = block(Blocks.PURPLE_CONCRETE);
    public static final Item PURPLE_CONCRETE_POWDER = block(Blocks.PURPLE_CONCRETE_POWDER);
    public static final Item BLUE_CONCRETE = block(Blocks.BLUE_CONCRETE);
    public static final Item BLUE_CONCRETE_POWDER = block(Blocks.BLUE_CONCRETE_POWDER);
    public static final Item BROWN_CONCRETE = block(Blocks.BROWN_CONCRETE);
    public static final Item BROWN_CONCRETE_POWDER = block(Blocks.BROWN_CONCRETE_POWDER);
    public static final Item GREEN_CONCRETE = block(Blocks.GREEN_CONCRETE);
    public static final Item GREEN_CONCRETE_POWDER = block(Blocks.GREEN_CONCRETE_POWDER);
    public static final Item RED_CONCRETE = block(Blocks.RED_CONCRETE);
    public static final Item RED_CONCRETE_POWDER = block(Blocks.RED_CONCRETE_POWDER);
    public static final Item BLACK_CONCRETE = block(Blocks.BLACK_CONCRETE);
    public static final Item BLACK_CONCRETE_POWDER = block(Blocks.BLACK_CONCRETE_POWDER);

    public static final Item STICK = item("stick");
    public static final Item COAL = item("coal");
    public static final Item CHARCOAL = item("charcoal");
    public static final Item RAW_IRON = item("raw_iron");
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item RAW_GOLD = item("raw_gold");
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item CLAY_BALL = item("clay_ball");
    public static final Item BRICK = item("brick");
    /**
     * Foods such as beef and potatoes carry no food properties here, unlike Minecraft's.
     */
    public static final Item BEEF = item("beef");
    public static final Item COOKED_BEEF = item("cooked_beef");
    public static final Item POTATO = item("potato");
    public static final Item BAKED_POTATO = item("baked_potato");
    public static final Item SNOWBALL = register("snowball", Item::new, new Item.Properties().stacksTo(16));
    public static final Item BUCKET = register("bucket", Item::new, new Item.Properties().stacksTo(16));
    public static final Item WATER_BUCKET = register("water_bucket", Item::new, new Item.Properties().craftRemainder(BUCKET).stacksTo(1));
    public static final Item LAVA_BUCKET = register("lava_bucket", Item::new, new Item.Properties().craftRemainder(BUCKET).stacksTo(1));
    public static final Item GLASS_BOTTLE = item("glass_bottle");
    public static final Item POTION = register("potion", PotionItem::new, new Item.Properties().stacksTo(1));
    public static final Item SPLASH_POTION = register("splash_potion", PotionItem::new, new Item.Properties().stacksTo(1));
    public static final Item LINGERING_POTION = register("lingering_potion", PotionItem::new, new Item.Properties().stacksTo(1));
    public static final Item BLAZE_ROD = item("blaze_rod");
    public static final Item BLAZE_POWDER = item("blaze_powder");
    public static final Item NETHER_WART = item("nether_wart");
    public static final Item REDSTONE = item("redstone");
    public static final Item GLOWSTONE_DUST = item("glowstone_dust");
    public static final Item FERMENTED_SPIDER_EYE = item("fermented_spider_eye");
    public static final Item GUNPOWDER = item("gunpowder");
    public static final Item DRAGON_BREATH = register("dragon_breath", Item::new, new Item.Properties().craftRemainder(GLASS_BOTTLE));
    public static final Item SUGAR = item("sugar");
    public static final Item HONEY_BOTTLE = register("honey_bottle", Item::new, new Item.Properties().craftRemainder(GLASS_BOTTLE).stacksTo(16));
    public static final Item RABBIT_FOOT = item("rabbit_foot");
    public static final Item GLISTERING_MELON_SLICE = item("glistering_melon_slice");
    public static final Item SPIDER_EYE = item("spider_eye");
    public static final Item PUFFERFISH = item("pufferfish");
    public static final Item MAGMA_CREAM = item("magma_cream");
    public static final Item GOLDEN_CARROT = item("golden_carrot");
    public static final Item GHAST_TEAR = item("ghast_tear");
    public static final Item TURTLE_HELMET = register("turtle_helmet", Item::new, new Item.Properties().stacksTo(1));
    public static final Item PHANTOM_MEMBRANE = item("phantom_membrane");
    public static final Item BREEZE_ROD = item("breeze_rod");
    public static final Item SLIME_BALL = item("slime_ball");
    public static final Item OMINOUS_BOTTLE = item("ominous_bottle");

    static {
        // Tags are bound in code to just the items listed; in Minecraft they load from data packs,
        // and the planks, logs and sand tags also hold other woods and red sand.
        BuiltInRegistries.ITEM.bindTag(ItemTags.PLANKS, List.of(OAK_PLANKS));
        BuiltInRegistries.ITEM.bindTag(ItemTags.LOGS, List.of(OAK_LOG));
        BuiltInRegistries.ITEM.bindTag(ItemTags.COALS, List.of(COAL, CHARCOAL));
        BuiltInRegistries.ITEM.bindTag(ItemTags.SAND, List.of(SAND));
    }

    private Items() {
    }

    /** Called by BuiltInRegistries so the items are registered before any lookup. */
    public static void bootstrap() {
    }

    private static Item item(String name) {
        return register(name, Item::new, new Item.Properties());
    }

    private static Item block(Block block) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        return register(id.getPath(), p -> new BlockItem(block, p), new Item.Properties().useBlockDescriptionPrefix());
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Item item = factory.apply(properties.setId(ResourceKey.create(Registries.ITEM, id)));
        return BuiltInRegistries.ITEM.register(id, item);
    }
}
