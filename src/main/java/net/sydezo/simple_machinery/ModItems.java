/*
 * Registers the mod's block items under the simple_machinery namespace, each built by a lambda
 * that DeferredRegister.Items runs only when the item registry fills, not when this class loads.
 * Each lambda gets its registry id, turns it into the item's ResourceKey and reads its block from
 * ModBlocks, so every ModBlocks entry must already be registered by then or its get() fails. Each
 * field is a DeferredItem typed to its concrete item class, so get() returns that class without a
 * cast. Nothing is stored here beyond these handles.
 */
package net.sydezo.simple_machinery;

import net.sydezo.simple_machinery.item.BasaltVolcanizerBlockItem;
import net.sydezo.simple_machinery.item.ClayDehydraterBlockItem;
import net.sydezo.simple_machinery.item.CobblestoneGeneratorBlockItem;
import net.sydezo.simple_machinery.item.ConcreteMixerBlockItem;
import net.sydezo.simple_machinery.item.DewCollectorBlockItem;
import net.sydezo.simple_machinery.item.ErosionChamberBlockItem;
import net.sydezo.simple_machinery.item.IceSolidifierBlockItem;
import net.sydezo.simple_machinery.item.LavaWellBlockItem;
import net.sydezo.simple_machinery.item.MudHydrationChamberBlockItem;
import net.sydezo.simple_machinery.item.ObsidianFabricatorBlockItem;
import net.sydezo.simple_machinery.item.PotionBrewerBlockItem;
import net.sydezo.simple_machinery.item.SnowballCompacterBlockItem;
import net.sydezo.simple_machinery.item.StoneLithofierBlockItem;
import net.sydezo.simple_machinery.item.SuperSmelterBlockItem;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * One item per block, in ModBlocks order and under the block's registry name. The creative tab
 * lists them in this order. useBlockDescriptionPrefix gives each item its block's name.
 */
public class ModItems {

    /**
     * setId must come before the Item constructor runs, as for blocks; the key is built from the
     * passed-in id so it matches the registry name.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("simple_machinery");

    /**
     * Wraps ModBlocks.CONCRETE_MIXER in a ConcreteMixerBlockItem. The lambda's id arrives as
     * simple_machinery:concrete_mixer, so the key and the registry name cannot drift apart.
     */
    public static final DeferredItem<ConcreteMixerBlockItem> CONCRETE_MIXER =
            ITEMS.register("concrete_mixer",
                id -> new ConcreteMixerBlockItem(ModBlocks.CONCRETE_MIXER.get(),
                    new Item.Properties()
                        .setId(ResourceKey.create(Registries.ITEM, id))
                        .useBlockDescriptionPrefix()));

    /**
     * MudHydrationChamberBlockItem over ModBlocks.MUD_HYDRATION_CHAMBER. Nothing here checks that
     * the name string and the ModBlocks field name the same machine, so both must be kept in step
     * by hand.
     */
    public static final DeferredItem<MudHydrationChamberBlockItem> MUD_HYDRATION_CHAMBER =
            ITEMS.register("mud_hydration_chamber",
                id -> new MudHydrationChamberBlockItem(ModBlocks.MUD_HYDRATION_CHAMBER.get(),
                    new Item.Properties()
                        .setId(ResourceKey.create(Registries.ITEM, id))
                        .useBlockDescriptionPrefix()));

    /**
     * The Lava Well item; the placed block makes a LavaWellBlockEntity and opens its menu when
     * used empty-handed.
     */
    public static final DeferredItem<LavaWellBlockItem> LAVA_WELL =
            ITEMS.register("lava_well",
                id -> new LavaWellBlockItem(ModBlocks.LAVA_WELL.get(),
                    new Item.Properties()
                        .setId(ResourceKey.create(Registries.ITEM, id))
                        .useBlockDescriptionPrefix()));

    /**
     * The Cobblestone Generator item; its block extends StoneLithofierBlock and swaps in its own
     * block entity and ticker.
     */
    public static final DeferredItem<CobblestoneGeneratorBlockItem> COBBLESTONE_GENERATOR =
            ITEMS.register("cobblestone_generator",
                id -> new CobblestoneGeneratorBlockItem(ModBlocks.COBBLESTONE_GENERATOR.get(),
                    new Item.Properties()
                        .setId(ResourceKey.create(Registries.ITEM, id))
                        .useBlockDescriptionPrefix()));

    /**
     * The Stone Lithofier item, whose block is the base class for the Basalt Volcanizer and
     * Cobblestone Generator blocks.
     */
    public static final DeferredItem<StoneLithofierBlockItem> STONE_LITHOFIER =
            ITEMS.register("stone_lithofier",
                id -> new StoneLithofierBlockItem(ModBlocks.STONE_LITHOFIER.get(),
                    new Item.Properties()
                        .setId(ResourceKey.create(Registries.ITEM, id))
                        .useBlockDescriptionPrefix()));

    /**
     * The Basalt Volcanizer item; like the generator above, its block inherits use handling from
     * StoneLithofierBlock.
     */
    public static final DeferredItem<BasaltVolcanizerBlockItem> BASALT_VOLCANIZER =
            ITEMS.register("basalt_volcanizer",
                id -> new BasaltVolcanizerBlockItem(ModBlocks.BASALT_VOLCANIZER.get(),
                    new Item.Properties()
                        .setId(ResourceKey.create(Registries.ITEM, id))
                        .useBlockDescriptionPrefix()));

    /**
     * The Obsidian Fabricator item; its block takes lava buckets and hands obsidian out one at a
     * time, or up to a stack while sneaking.
     */
    public static final DeferredItem<ObsidianFabricatorBlockItem> OBSIDIAN_FABRICATOR =
            ITEMS.register("obsidian_fabricator",
                id -> new ObsidianFabricatorBlockItem(ModBlocks.OBSIDIAN_FABRICATOR.get(),
                    new Item.Properties()
                        .setId(ResourceKey.create(Registries.ITEM, id))
                        .useBlockDescriptionPrefix()));

    /**
     * The registry name is spelled clay_dehydrater, matching the class names; renaming it would
     * change the saved id of every placed or held item.
     */
    public static final DeferredItem<ClayDehydraterBlockItem> CLAY_DEHYDRATER =
            ITEMS.register("clay_dehydrater",
                id -> new ClayDehydraterBlockItem(ModBlocks.CLAY_DEHYDRATER.get(),
                    new Item.Properties()
                        .setId(ResourceKey.create(Registries.ITEM, id))
                        .useBlockDescriptionPrefix()));

    /**
     * SnowballCompacterBlockItem over ModBlocks.SNOWBALL_COMPACTER, built the same way as the
     * rest.
     */
    public static final DeferredItem<SnowballCompacterBlockItem> SNOWBALL_COMPACTER =
            ITEMS.register("snowball_compacter",
                id -> new SnowballCompacterBlockItem(ModBlocks.SNOWBALL_COMPACTER.get(),
                    new Item.Properties()
                        .setId(ResourceKey.create(Registries.ITEM, id))
                        .useBlockDescriptionPrefix()));

    /**
     * The Ice Solidifier item; its block has no menu and gives ice straight to the player on use.
     */
    public static final DeferredItem<IceSolidifierBlockItem> ICE_SOLIDIFIER =
            ITEMS.register("ice_solidifier",
                id -> new IceSolidifierBlockItem(ModBlocks.ICE_SOLIDIFIER.get(),
                    new Item.Properties()
                        .setId(ResourceKey.create(Registries.ITEM, id))
                        .useBlockDescriptionPrefix()));

    /**
     * The Dew Collector item; its block has no use handler, so once placed it only ticks on the
     * server.
     */
    public static final DeferredItem<DewCollectorBlockItem> DEW_COLLECTOR =
            ITEMS.register("dew_collector",
                id -> new DewCollectorBlockItem(ModBlocks.DEW_COLLECTOR.get(),
                    new Item.Properties()
                        .setId(ResourceKey.create(Registries.ITEM, id))
                        .useBlockDescriptionPrefix()));

    /**
     * The crafting table has no GeckoLib model, so its item is a plain BlockItem.
     */
    public static final DeferredItem<BlockItem> ADVANCED_CRAFTING_TABLE =
            ITEMS.register("advanced_crafting_table",
                id -> new BlockItem(ModBlocks.ADVANCED_CRAFTING_TABLE.get(),
                    new Item.Properties()
                        .setId(ResourceKey.create(Registries.ITEM, id))
                        .useBlockDescriptionPrefix()));

    /**
     * The Potion Brewer item; its block refills from water buckets and rescans its neighbours when
     * one changes.
     */
    public static final DeferredItem<PotionBrewerBlockItem> POTION_BREWER =
            ITEMS.register("potion_brewer",
                id -> new PotionBrewerBlockItem(ModBlocks.POTION_BREWER.get(),
                    new Item.Properties()
                        .setId(ResourceKey.create(Registries.ITEM, id))
                        .useBlockDescriptionPrefix()));

    /**
     * SuperSmelterBlockItem over ModBlocks.SUPER_SMELTER, keyed from its own id like every other
     * entry.
     */
    public static final DeferredItem<SuperSmelterBlockItem> SUPER_SMELTER =
            ITEMS.register("super_smelter",
                id -> new SuperSmelterBlockItem(ModBlocks.SUPER_SMELTER.get(),
                    new Item.Properties()
                        .setId(ResourceKey.create(Registries.ITEM, id))
                        .useBlockDescriptionPrefix()));

    /**
     * The Erosion Chamber item; its block fills its tank from a water bucket and otherwise opens
     * its menu.
     */
    public static final DeferredItem<ErosionChamberBlockItem> EROSION_CHAMBER =
            ITEMS.register("erosion_chamber",
                id -> new ErosionChamberBlockItem(ModBlocks.EROSION_CHAMBER.get(),
                    new Item.Properties()
                        .setId(ResourceKey.create(Registries.ITEM, id))
                        .useBlockDescriptionPrefix()));
}
