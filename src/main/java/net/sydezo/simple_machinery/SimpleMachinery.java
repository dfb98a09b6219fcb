/*
 * Entry point that registers the mod's content and hooks its setup code onto the loader's event
 * buses. The constructor receives the mod event bus. It attaches the deferred registers for
 * blocks, items, block entities, menus and creative tabs, then adds listeners for capability
 * registration and the five network handlers. On the client it also adds renderer and screen hooks
 * and a game-bus login handler. The constructor only queues work: the buses call the listeners
 * later, when their events fire. registerCapabilities then exposes each machine's inventory, tank
 * or energy store to neighbouring blocks.
 */
package net.sydezo.simple_machinery;

import net.sydezo.simple_machinery.client.ClientEvents;
import net.sydezo.simple_machinery.crafting.CraftingNetworkHandler;
import net.sydezo.simple_machinery.network.ConcreteMixerNetworkHandler;
import net.sydezo.simple_machinery.network.ErosionChamberNetworkHandler;
import net.sydezo.simple_machinery.network.PotionBrewerNetworkHandler;
import net.sydezo.simple_machinery.network.SuperSmelterNetworkHandler;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.transfer.item.WorldlyContainerWrapper;

/**
 * The loader creates this class because of this annotation; the id it carries must match the mod
 * id in the mod's metadata, or the mod will not load.
 */
@Mod(SimpleMachinery.MOD_ID)
public class SimpleMachinery {

    /**
     * Declared as a compile-time constant so it can be used inside the annotation above.
     */
    public static final String MOD_ID = "simple_machinery";

    /**
     * The loader passes in the mod's own event bus and calls this constructor once during mod
     * loading.
     */
    public SimpleMachinery(IEventBus modEventBus) {
        // Deferred registers must be attached to the mod bus here, during construction, so their
        // entries are created when the registry events fire. The holders used later, such as the
        // block entity types in registerCapabilities, are only bound once that has happened.
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModMenuTypes.MENUS.register(modEventBus);
        ModCreativeTab.TABS.register(modEventBus);

        // The bus works out which event to deliver from the listener's parameter type, here
        // RegisterCapabilitiesEvent, so no event class is passed.
        modEventBus.addListener(this::registerCapabilities);
        // Each handler's register method is subscribed to whatever event type its own signature
        // declares. Leaving one out means that handler's register method is never called during
        // loading.
        modEventBus.addListener(CraftingNetworkHandler::register);
        modEventBus.addListener(PotionBrewerNetworkHandler::register);
        modEventBus.addListener(SuperSmelterNetworkHandler::register);
        modEventBus.addListener(ConcreteMixerNetworkHandler::register);
        modEventBus.addListener(ErosionChamberNetworkHandler::register);

        // Client-side renderers, screens and login; a dedicated server lacks their classes.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            // These method references sit inside the client-only branch, so on a dedicated server
            // ClientEvents is never touched by this constructor.
            modEventBus.addListener(ClientEvents::registerRenderers);
            modEventBus.addListener(ClientEvents::registerScreens);
            // Login is a game event, so it goes on the game bus, not the mod bus.
            NeoForge.EVENT_BUS.addListener(ClientEvents::onPlayerJoin);
        }
    }

    /**
     * Called by the bus during loading, after the deferred registers have filled, which lets each
     * get() below resolve its block entity type. Every item capability wraps the block entity in a
     * WorldlyContainerWrapper for the queried side. That way an insert or extract from a face goes
     * through the WorldlyContainer face checks, which limit which slots are reachable and what may
     * enter or leave them. Fluid and energy providers ignore the side and return the block
     * entity's own handler, so every face reaches the same tank or store. The Dew Collector
     * registers only a fluid capability, so item handlers find nothing on it.
     */
    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Concrete Mixer item capability (WorldlyContainer)
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.CONCRETE_MIXER_BE.get(),
                (blockEntity, side) -> new WorldlyContainerWrapper(blockEntity, side));

        // Mud Hydration Chamber item capability (WorldlyContainer)
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.MUD_HYDRATION_CHAMBER_BE.get(),
                (blockEntity, side) -> new WorldlyContainerWrapper(blockEntity, side));

        // Lava Well item capability (WorldlyContainer)
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.LAVA_WELL_BE.get(),
                (blockEntity, side) -> new WorldlyContainerWrapper(blockEntity, side));

        // Lava Well fluid capability
        event.registerBlockEntity(
                Capabilities.Fluid.BLOCK,
                ModBlockEntities.LAVA_WELL_BE.get(),
                (blockEntity, side) -> blockEntity.getFluidHandler());

        // Cobblestone Generator item capability (WorldlyContainer)
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.COBBLESTONE_GENERATOR_BE.get(),
                (blockEntity, side) -> new WorldlyContainerWrapper(blockEntity, side));

        // Stone Lithofier item capability (WorldlyContainer)
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.STONE_LITHOFIER_BE.get(),
                (blockEntity, side) -> new WorldlyContainerWrapper(blockEntity, side));

        // Basalt Volcanizer item capability (WorldlyContainer)
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.BASALT_VOLCANIZER_BE.get(),
                (blockEntity, side) -> new WorldlyContainerWrapper(blockEntity, side));

        // Obsidian Fabricator item capability (WorldlyContainer)
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.OBSIDIAN_FABRICATOR_BE.get(),
                (blockEntity, side) -> new WorldlyContainerWrapper(blockEntity, side));

        // Obsidian Fabricator fluid capability
        event.registerBlockEntity(
                Capabilities.Fluid.BLOCK,
                ModBlockEntities.OBSIDIAN_FABRICATOR_BE.get(),
                (blockEntity, side) -> blockEntity.getFluidHandler());

        // Clay Dehydrater item capability (WorldlyContainer)
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.CLAY_DEHYDRATER_BE.get(),
                (blockEntity, side) -> new WorldlyContainerWrapper(blockEntity, side));

        // Snowball Compacter item capability (WorldlyContainer)
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.SNOWBALL_COMPACTER_BE.get(),
                (blockEntity, side) -> new WorldlyContainerWrapper(blockEntity, side));

        // Ice Solidifier item capability (WorldlyContainer)
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.ICE_SOLIDIFIER_BE.get(),
                (blockEntity, side) -> new WorldlyContainerWrapper(blockEntity, side));

        // Ice Solidifier fluid capability
        event.registerBlockEntity(
                Capabilities.Fluid.BLOCK,
                ModBlockEntities.ICE_SOLIDIFIER_BE.get(),
                (blockEntity, side) -> blockEntity.getFluidHandler());

        // Dew Collector fluid capability
        event.registerBlockEntity(
                Capabilities.Fluid.BLOCK,
                ModBlockEntities.DEW_COLLECTOR_BE.get(),
                (blockEntity, side) -> blockEntity.getFluidHandler());

        // Potion Brewer item capability (WorldlyContainer)
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.POTION_BREWER_BE.get(),
                (blockEntity, side) -> new WorldlyContainerWrapper(blockEntity, side));

        // Potion Brewer fluid capability
        event.registerBlockEntity(
                Capabilities.Fluid.BLOCK,
                ModBlockEntities.POTION_BREWER_BE.get(),
                (blockEntity, side) -> blockEntity.getFluidHandler());

        // Super Smelter item capability (WorldlyContainer)
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.SUPER_SMELTER_BE.get(),
                (blockEntity, side) -> new WorldlyContainerWrapper(blockEntity, side));

        // Super Smelter energy capability
        event.registerBlockEntity(
                Capabilities.Energy.BLOCK,
                ModBlockEntities.SUPER_SMELTER_BE.get(),
                (blockEntity, side) -> blockEntity.getEnergyStorage());

        // Erosion Chamber item capability (WorldlyContainer)
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.EROSION_CHAMBER_BE.get(),
                (blockEntity, side) -> new WorldlyContainerWrapper(blockEntity, side));

        // Erosion Chamber fluid capability
        event.registerBlockEntity(
                Capabilities.Fluid.BLOCK,
                ModBlockEntities.EROSION_CHAMBER_BE.get(),
                (blockEntity, side) -> blockEntity.getFluidHandler());
    }
}
