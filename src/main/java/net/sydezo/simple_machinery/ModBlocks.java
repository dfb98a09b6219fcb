/*
 * Declares fifteen machine blocks in a deferred block register under the simple_machinery
 * namespace. Each entry passes a factory that receives the full registry id, builds block
 * properties keyed by that id, and constructs the block subclass. ModBlockEntities reads the
 * resulting DeferredBlock handles when it builds each block entity type's valid-block array. All
 * entries share the same property chain. They differ only in block class and, for the advanced
 * crafting table, a lower strength.
 */
package net.sydezo.simple_machinery;

import net.sydezo.simple_machinery.block.BasaltVolcanizerBlock;
import net.sydezo.simple_machinery.block.ClayDehydraterBlock;
import net.sydezo.simple_machinery.block.CobblestoneGeneratorBlock;
import net.sydezo.simple_machinery.block.ConcreteMixerBlock;
import net.sydezo.simple_machinery.block.DewCollectorBlock;
import net.sydezo.simple_machinery.block.ErosionChamberBlock;
import net.sydezo.simple_machinery.block.IceSolidifierBlock;
import net.sydezo.simple_machinery.block.LavaWellBlock;
import net.sydezo.simple_machinery.block.MudHydrationChamberBlock;
import net.sydezo.simple_machinery.block.ObsidianFabricatorBlock;
import net.sydezo.simple_machinery.block.PotionBrewerBlock;
import net.sydezo.simple_machinery.block.SnowballCompacterBlock;
import net.sydezo.simple_machinery.block.StoneLithofierBlock;
import net.sydezo.simple_machinery.block.SuperSmelterBlock;
import net.sydezo.simple_machinery.crafting.AdvancedCraftingBlock;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {

    /**
     * DeferredRegister.Blocks is the block-specialised register. Its register overload takes a
     * function of the id, which the entries below use to set the properties' id before the block
     * is built.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("simple_machinery");

    /**
     * DeferredBlock is a holder for the block and also an ItemLike. Once registration has run, it
     * can be passed where an item-like reference is expected, as well as read through get().
     */
    public static final DeferredBlock<ConcreteMixerBlock> CONCRETE_MIXER =
            BLOCKS.register("concrete_mixer",
                id -> new ConcreteMixerBlock(
                    BlockBehaviour.Properties.of()
                        .setId(ResourceKey.create(Registries.BLOCK, id))
                        .strength(3.5f)
                        .noOcclusion()
                )
            );
    
    public static final DeferredBlock<MudHydrationChamberBlock> MUD_HYDRATION_CHAMBER =
            BLOCKS.register("mud_hydration_chamber",
                id -> new MudHydrationChamberBlock(
                    BlockBehaviour.Properties.of()
                        .setId(ResourceKey.create(Registries.BLOCK, id))
                        .strength(3.5f)
                        .noOcclusion()
                )
            );

    public static final DeferredBlock<LavaWellBlock> LAVA_WELL =
            BLOCKS.register("lava_well",
                id -> new LavaWellBlock(
                    BlockBehaviour.Properties.of()
                        .setId(ResourceKey.create(Registries.BLOCK, id))
                        .strength(3.5f)
                        .noOcclusion()
                )
            );

    /**
     * Properties here are identical to the entries above. Any behaviour specific to this machine
     * therefore comes from CobblestoneGeneratorBlock, not from its settings.
     */
    public static final DeferredBlock<CobblestoneGeneratorBlock> COBBLESTONE_GENERATOR =
            BLOCKS.register("cobblestone_generator",
                id -> new CobblestoneGeneratorBlock(
                    BlockBehaviour.Properties.of()
                        .setId(ResourceKey.create(Registries.BLOCK, id))
                        .strength(3.5f)
                        .noOcclusion()
                )
            );
    
    public static final DeferredBlock<StoneLithofierBlock> STONE_LITHOFIER =
            BLOCKS.register("stone_lithofier",
                id -> new StoneLithofierBlock(
                    BlockBehaviour.Properties.of()
                        .setId(ResourceKey.create(Registries.BLOCK, id))
                        .strength(3.5f)
                        .noOcclusion()
                )
            );
    
    public static final DeferredBlock<BasaltVolcanizerBlock> BASALT_VOLCANIZER =
            BLOCKS.register("basalt_volcanizer",
                id -> new BasaltVolcanizerBlock(
                    BlockBehaviour.Properties.of()
                        .setId(ResourceKey.create(Registries.BLOCK, id))
                        .strength(3.5f)
                        .noOcclusion()
                )
            );
    
    public static final DeferredBlock<ObsidianFabricatorBlock> OBSIDIAN_FABRICATOR =
            BLOCKS.register("obsidian_fabricator",
                id -> new ObsidianFabricatorBlock(
                    BlockBehaviour.Properties.of()
                        .setId(ResourceKey.create(Registries.BLOCK, id))
                        .strength(3.5f)
                        .noOcclusion()
                )
            );
    
    /**
     * Same id, strength and occlusion chain as every other machine. Only the class constructed
     * differs.
     */
    public static final DeferredBlock<ClayDehydraterBlock> CLAY_DEHYDRATER =
            BLOCKS.register("clay_dehydrater",
                id -> new ClayDehydraterBlock(
                    BlockBehaviour.Properties.of()
                        .setId(ResourceKey.create(Registries.BLOCK, id))
                        .strength(3.5f)
                        .noOcclusion()
                )
            );
    
    public static final DeferredBlock<SnowballCompacterBlock> SNOWBALL_COMPACTER =
            BLOCKS.register("snowball_compacter",
                id -> new SnowballCompacterBlock(
                    BlockBehaviour.Properties.of()
                        .setId(ResourceKey.create(Registries.BLOCK, id))
                        .strength(3.5f)
                        .noOcclusion()
                )
            );
    
    public static final DeferredBlock<IceSolidifierBlock> ICE_SOLIDIFIER =
            BLOCKS.register("ice_solidifier",
                id -> new IceSolidifierBlock(
                    BlockBehaviour.Properties.of()
                        .setId(ResourceKey.create(Registries.BLOCK, id))
                        .strength(3.5f)
                        .noOcclusion()
                )
            );
    
    public static final DeferredBlock<DewCollectorBlock> DEW_COLLECTOR =
            BLOCKS.register("dew_collector",
                id -> new DewCollectorBlock(
                    BlockBehaviour.Properties.of()
                        .setId(ResourceKey.create(Registries.BLOCK, id))
                        .strength(3.5f)
                        .noOcclusion()
                )
            );
    
    /**
     * This is the only entry with strength 2.5 instead of 3.5. The advanced crafting table breaks
     * faster and withstands explosions less than the fourteen machines.
     */
    public static final DeferredBlock<AdvancedCraftingBlock> ADVANCED_CRAFTING_TABLE =
            BLOCKS.register("advanced_crafting_table",
                id -> new AdvancedCraftingBlock(
                    BlockBehaviour.Properties.of()
                        .setId(ResourceKey.create(Registries.BLOCK, id))
                        .strength(2.5f)
                        .noOcclusion()
                )
            );
    
    public static final DeferredBlock<PotionBrewerBlock> POTION_BREWER =
            BLOCKS.register("potion_brewer",
                id -> new PotionBrewerBlock(
                    BlockBehaviour.Properties.of()
                        .setId(ResourceKey.create(Registries.BLOCK, id))
                        .strength(3.5f)
                        .noOcclusion()
                )
            );

    /**
     * Like the other entries, nothing is constructed here at class load. The factory runs only
     * when the register processes block registration.
     */
    public static final DeferredBlock<SuperSmelterBlock> SUPER_SMELTER =
            BLOCKS.register("super_smelter",
                id -> new SuperSmelterBlock(
                    BlockBehaviour.Properties.of()
                        .setId(ResourceKey.create(Registries.BLOCK, id))
                        .strength(3.5f)
                        .noOcclusion()
                )
            );

    /**
     * A block added here gets no block entity type or menu type automatically. Those come only
     * from separate entries in ModBlockEntities and ModMenuTypes.
     */
    public static final DeferredBlock<ErosionChamberBlock> EROSION_CHAMBER =
            BLOCKS.register("erosion_chamber",
                id -> new ErosionChamberBlock(
                    BlockBehaviour.Properties.of()
                        .setId(ResourceKey.create(Registries.BLOCK, id))
                        .strength(3.5f)
                        .noOcclusion()
                )
            );
}
