// Stand-in for Minecraft: the vanilla blocks the mod and the stand-in's game data name, registered in BuiltInRegistries.BLOCK.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block SMOOTH_STONE = register("smooth_stone");
    public static final Block COBBLESTONE = register("cobblestone");
    public static final Block GRAVEL = register("gravel");
    public static final Block SAND = register("sand");
    public static final Block GLASS = register("glass");
    public static final Block DIRT = register("dirt");
    public static final Block MUD = register("mud");
    public static final Block PACKED_MUD = register("packed_mud");
    public static final Block CLAY = register("clay");
    public static final Block TERRACOTTA = register("terracotta");
    public static final Block ICE = register("ice");
    public static final Block PACKED_ICE = register("packed_ice");
    public static final Block SNOW_BLOCK = register("snow_block");
    public static final Block OBSIDIAN = register("obsidian");
    public static final Block BASALT = register("basalt");
    public static final Block POINTED_DRIPSTONE = register("pointed_dripstone");
    public static final Block OAK_LOG = register("oak_log");
    public static final Block OAK_PLANKS = register("oak_planks");
    public static final Block CRAFTING_TABLE = register("crafting_table");
    /**
     * Here this is a plain Block with no block entity, unlike the game's chest, which is an
     * EntityBlock holding a ChestBlockEntity, so Level.setBlock creates nothing at this block.
     */
    public static final Block CHEST = register("chest");
    public static final Block TORCH = register("torch");
    public static final Block IRON_ORE = register("iron_ore");
    public static final Block GOLD_ORE = register("gold_ore");
    public static final Block IRON_BLOCK = register("iron_block");
    public static final Block COAL_BLOCK = register("coal_block");
    public static final Block WHITE_CONCRETE = register("white_concrete");
    /**
     * This is a plain block here, so it never hardens next to water and never falls, unlike the
     * game's concrete powder.
     */
    public static final Block WHITE_CONCRETE_POWDER = register("white_concrete_powder");
    public static final Block ORANGE_CONCRETE = register("orange_concrete");
    public static final Block ORANGE_CONCRETE_POWDER = register("orange_concrete_powder");
    public static final Block MAGENTA_CONCRETE = register("magenta_concrete");
    public static final Block MAGENTA_CONCRETE_POWDER = register("magenta_concrete_powder");
    public static final Block LIGHT_BLUE_CONCRETE = register("light_blue_concrete");
    public static final Block LIGHT_BLUE_CONCRETE_POWDER = register("light_blue_concrete_powder");
    public static final Block YELLOW_CONCRETE = register("yellow_concrete");
    public static final Block YELLOW_CONCRETE_POWDER = register("yellow_concrete_powder");
    public static final Block LIME_CONCRETE = register("lime_concrete");
    public static final Block LIME_CONCRETE_POWDER = register("lime_concrete_powder");
    public static final Block PINK_CONCRETE = register("pink_concrete");
    public static final Block PINK_CONCRETE_POWDER = register("pink_concrete_powder");
    public static final Block GRAY_CONCRETE = register("gray_concrete");
    public static final Block GRAY_CONCRETE_POWDER = register("gray_concrete_powder");
    public static final Block LIGHT_GRAY_CONCRETE = register("light_gray_concrete");
    public static final Block LIGHT_GRAY_CONCRETE_POWDER = register("light_gray_concrete_powder");
    public static final Block CYAN_CONCRETE = register("cyan_concrete");
    public static final Block CYAN_CONCRETE_POWDER = register("cyan_concrete_powder");
    public static final Block PURPLE_CONCRETE = register("purple_concrete");
    public static final Block PURPLE_CONCRETE_POWDER = register("purple_concrete_powder");
    public static final Block BLUE_CONCRETE = register("blue_concrete");
    public static final Block BLUE_CONCRETE_POWDER = register("blue_concrete_powder");
    public static final Block BROWN_CONCRETE = register("brown_concrete");
    public static final Block BROWN_CONCRETE_POWDER = register("brown_concrete_powder");
    public static final Block GREEN_CONCRETE = register("green_concrete");
    public static final Block GREEN_CONCRETE_POWDER = register("green_concrete_powder");
    public static final Block RED_CONCRETE = register("red_concrete");
    public static final Block RED_CONCRETE_POWDER = register("red_concrete_powder");
    public static final Block BLACK_CONCRETE = register("black_concrete");
    public static final Block BLACK_CONCRETE_POWDER = register("black_concrete_powder");

    private Blocks() {
    }

    /** Called by BuiltInRegistries so the blocks are registered before any lookup. */
    public static void bootstrap() {
    }

    /**
     * Every block here is a plain Block with default properties, unlike the game, where many of
     * these are subclasses with their own strength and behaviour.
     */
    private static Block register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Block block = new Block(BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, id)));
        return BuiltInRegistries.BLOCK.register(id, block);
    }
}
