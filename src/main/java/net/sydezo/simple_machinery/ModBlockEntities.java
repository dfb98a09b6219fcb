/*
 * Declares fifteen block entity types, one for each machine block, through a single deferred
 * register under the simple_machinery namespace. Each type pairs a constructor reference to its
 * block entity class with the matching block held in ModBlocks, so the two classes must stay
 * aligned entry by entry. The register only queues these entries. No type is created until
 * NeoForge fires the block entity type registry event for it, and the suppliers below are usable
 * only after that.
 */
package net.sydezo.simple_machinery;

import java.util.function.Supplier;

import net.sydezo.simple_machinery.block.entity.BasaltVolcanizerBlockEntity;
import net.sydezo.simple_machinery.block.entity.ClayDehydraterBlockEntity;
import net.sydezo.simple_machinery.block.entity.CobblestoneGeneratorBlockEntity;
import net.sydezo.simple_machinery.block.entity.ConcreteMixerBlockEntity;
import net.sydezo.simple_machinery.block.entity.DewCollectorBlockEntity;
import net.sydezo.simple_machinery.block.entity.ErosionChamberBlockEntity;
import net.sydezo.simple_machinery.block.entity.IceSolidifierBlockEntity;
import net.sydezo.simple_machinery.block.entity.LavaWellBlockEntity;
import net.sydezo.simple_machinery.block.entity.MudHydrationChamberBlockEntity;
import net.sydezo.simple_machinery.block.entity.ObsidianFabricatorBlockEntity;
import net.sydezo.simple_machinery.block.entity.PotionBrewerBlockEntity;
import net.sydezo.simple_machinery.block.entity.SnowballCompacterBlockEntity;
import net.sydezo.simple_machinery.block.entity.StoneLithofierBlockEntity;
import net.sydezo.simple_machinery.block.entity.SuperSmelterBlockEntity;
import net.sydezo.simple_machinery.crafting.AdvancedCraftingBlockEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {

    /**
     * Queues entries for the vanilla block entity type registry. The namespace string matches the
     * one used by ModBlocks and the other registers, so every id here lands under
     * simple_machinery.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "simple_machinery");

	/**
	 * The returned Supplier yields the type only once registration has run. Calling get() earlier,
	 * for example from another static initializer, throws because the deferred holder is still
	 * unbound.
	 */
	public static final Supplier<BlockEntityType<ConcreteMixerBlockEntity>> CONCRETE_MIXER_BE =
            BLOCK_ENTITIES.register("concrete_mixer",
                    () -> new BlockEntityType<>(ConcreteMixerBlockEntity::new, new Block[]{ModBlocks.CONCRETE_MIXER.get()}));
    
	public static final Supplier<BlockEntityType<MudHydrationChamberBlockEntity>> MUD_HYDRATION_CHAMBER_BE =
            BLOCK_ENTITIES.register("mud_hydration_chamber",
                    () -> new BlockEntityType<>(MudHydrationChamberBlockEntity::new, new Block[]{ModBlocks.MUD_HYDRATION_CHAMBER.get()}));

	public static final Supplier<BlockEntityType<LavaWellBlockEntity>> LAVA_WELL_BE =
            BLOCK_ENTITIES.register("lava_well",
                    () -> new BlockEntityType<>(LavaWellBlockEntity::new, new Block[]{ModBlocks.LAVA_WELL.get()}));
    
	/**
	 * Same pattern as the entries above: a registry name, a block entity constructor, and a
	 * one-element array naming the block it belongs to.
	 */
	public static final Supplier<BlockEntityType<CobblestoneGeneratorBlockEntity>> COBBLESTONE_GENERATOR_BE =
            BLOCK_ENTITIES.register("cobblestone_generator",
                    () -> new BlockEntityType<>(CobblestoneGeneratorBlockEntity::new, new Block[]{ModBlocks.COBBLESTONE_GENERATOR.get()}));
    
	public static final Supplier<BlockEntityType<StoneLithofierBlockEntity>> STONE_LITHOFIER_BE =
            BLOCK_ENTITIES.register("stone_lithofier",
                    () -> new BlockEntityType<>(StoneLithofierBlockEntity::new, new Block[]{ModBlocks.STONE_LITHOFIER.get()}));
    
	public static final Supplier<BlockEntityType<BasaltVolcanizerBlockEntity>> BASALT_VOLCANIZER_BE =
            BLOCK_ENTITIES.register("basalt_volcanizer",
                    () -> new BlockEntityType<>(BasaltVolcanizerBlockEntity::new, new Block[]{ModBlocks.BASALT_VOLCANIZER.get()}));
    
	public static final Supplier<BlockEntityType<ObsidianFabricatorBlockEntity>> OBSIDIAN_FABRICATOR_BE =
            BLOCK_ENTITIES.register("obsidian_fabricator",
                    () -> new BlockEntityType<>(ObsidianFabricatorBlockEntity::new, new Block[]{ModBlocks.OBSIDIAN_FABRICATOR.get()}));
    
	/**
	 * The block entity name matches the block's registry name in ModBlocks by convention only. The
	 * two sit in separate registries, and the real link is the ModBlocks.CLAY_DEHYDRATER.get()
	 * call in the array.
	 */
	public static final Supplier<BlockEntityType<ClayDehydraterBlockEntity>> CLAY_DEHYDRATER_BE =
            BLOCK_ENTITIES.register("clay_dehydrater",
                    () -> new BlockEntityType<>(ClayDehydraterBlockEntity::new, new Block[]{ModBlocks.CLAY_DEHYDRATER.get()}));
    
	public static final Supplier<BlockEntityType<SnowballCompacterBlockEntity>> SNOWBALL_COMPACTER_BE =
            BLOCK_ENTITIES.register("snowball_compacter",
                    () -> new BlockEntityType<>(SnowballCompacterBlockEntity::new, new Block[]{ModBlocks.SNOWBALL_COMPACTER.get()}));
    
	public static final Supplier<BlockEntityType<IceSolidifierBlockEntity>> ICE_SOLIDIFIER_BE =
            BLOCK_ENTITIES.register("ice_solidifier",
                    () -> new BlockEntityType<>(IceSolidifierBlockEntity::new, new Block[]{ModBlocks.ICE_SOLIDIFIER.get()}));
    
	public static final Supplier<BlockEntityType<DewCollectorBlockEntity>> DEW_COLLECTOR_BE =
            BLOCK_ENTITIES.register("dew_collector",
                    () -> new BlockEntityType<>(DewCollectorBlockEntity::new, new Block[]{ModBlocks.DEW_COLLECTOR.get()}));
    
	/**
	 * The registry name advanced_crafting_table differs from the field name. Saved block entity
	 * data is identified by this string, not the field, so changing the string changes the stored
	 * id while renaming the field does not.
	 */
	public static final Supplier<BlockEntityType<AdvancedCraftingBlockEntity>> ADVANCED_CRAFTING_BE =
            BLOCK_ENTITIES.register("advanced_crafting_table",
                    () -> new BlockEntityType<>(AdvancedCraftingBlockEntity::new, new Block[]{ModBlocks.ADVANCED_CRAFTING_TABLE.get()}));
    
	/**
	 * The constructor reference must match the factory shape BlockEntityType expects, creating an
	 * instance from a block position and block state.
	 */
	public static final Supplier<BlockEntityType<PotionBrewerBlockEntity>> POTION_BREWER_BE =
            BLOCK_ENTITIES.register("potion_brewer",
                    () -> new BlockEntityType<>(PotionBrewerBlockEntity::new, new Block[]{ModBlocks.POTION_BREWER.get()}));
    
    public static final Supplier<BlockEntityType<SuperSmelterBlockEntity>> SUPER_SMELTER_BE =
            BLOCK_ENTITIES.register("super_smelter",
                    () -> new BlockEntityType<>(SuperSmelterBlockEntity::new, new Block[]{ModBlocks.SUPER_SMELTER.get()}));
    
    /**
     * A block added to ModBlocks gets no block entity type automatically. Only an explicit entry
     * like this one gives it one.
     */
    public static final Supplier<BlockEntityType<ErosionChamberBlockEntity>> EROSION_CHAMBER_BE =
            BLOCK_ENTITIES.register("erosion_chamber",
                    () -> new BlockEntityType<>(ErosionChamberBlockEntity::new, new Block[]{ModBlocks.EROSION_CHAMBER.get()}));
}
