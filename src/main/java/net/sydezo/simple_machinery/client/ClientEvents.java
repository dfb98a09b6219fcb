/*
 * Connects the machines' client side to NeoForge events. One method binds fifteen block entity
 * types to renderers, and another binds eight menu types to their screens. A third clears the
 * potion recipe cache whenever this client logs in. The class keeps no state, and each method
 * reads nothing but its event argument and the mod's registry holders. The block entity types
 * without a screen here are only drawn, never given a menu screen by this class.
 */
package net.sydezo.simple_machinery.client;

import net.sydezo.simple_machinery.ModBlockEntities;
import net.sydezo.simple_machinery.ModMenuTypes;
import net.sydezo.simple_machinery.client.renderer.BasaltVolcanizerRenderer;
import net.sydezo.simple_machinery.client.renderer.ClayDehydraterRenderer;
import net.sydezo.simple_machinery.client.renderer.CobblestoneGeneratorRenderer;
import net.sydezo.simple_machinery.client.renderer.ConcreteMixerRenderer;
import net.sydezo.simple_machinery.client.renderer.DewCollectorRenderer;
import net.sydezo.simple_machinery.client.renderer.ErosionChamberRenderer;
import net.sydezo.simple_machinery.client.renderer.IceSolidifierRenderer;
import net.sydezo.simple_machinery.client.renderer.LavaWellRenderer;
import net.sydezo.simple_machinery.client.renderer.MudHydrationChamberRenderer;
import net.sydezo.simple_machinery.client.renderer.ObsidianFabricatorRenderer;
import net.sydezo.simple_machinery.client.renderer.PotionBrewerRenderer;
import net.sydezo.simple_machinery.client.renderer.SnowballCompacterRenderer;
import net.sydezo.simple_machinery.client.renderer.StoneLithofierRenderer;
import net.sydezo.simple_machinery.client.renderer.SuperSmelterRenderer;
import net.sydezo.simple_machinery.crafting.AdvancedCraftingScreen;
import net.sydezo.simple_machinery.crafting.AdvancedCraftingTableRenderer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public class ClientEvents {

    /**
     * Each constructor reference becomes the renderer factory for one type, so each renderer class
     * needs a constructor that fits NeoForge's factory. get() reads the type from its registry
     * holder, so the block entity types must already be registered when this event fires.
     */
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.CONCRETE_MIXER_BE.get(), ConcreteMixerRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.MUD_HYDRATION_CHAMBER_BE.get(), MudHydrationChamberRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.LAVA_WELL_BE.get(), LavaWellRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.COBBLESTONE_GENERATOR_BE.get(), CobblestoneGeneratorRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.STONE_LITHOFIER_BE.get(), StoneLithofierRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.BASALT_VOLCANIZER_BE.get(), BasaltVolcanizerRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.OBSIDIAN_FABRICATOR_BE.get(), ObsidianFabricatorRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.CLAY_DEHYDRATER_BE.get(), ClayDehydraterRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SNOWBALL_COMPACTER_BE.get(), SnowballCompacterRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.ICE_SOLIDIFIER_BE.get(), IceSolidifierRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.DEW_COLLECTOR_BE.get(), DewCollectorRenderer::new);
        // This renderer comes from the crafting package, unlike the others, which come from the
        // client renderer package.
        event.registerBlockEntityRenderer(ModBlockEntities.ADVANCED_CRAFTING_BE.get(), AdvancedCraftingTableRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.POTION_BREWER_BE.get(), PotionBrewerRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SUPER_SMELTER_BE.get(), SuperSmelterRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.EROSION_CHAMBER_BE.get(), ErosionChamberRenderer::new);
    }

    /**
     * The screen classes other than AdvancedCraftingScreen are not imported, so they resolve to
     * classes of those names in this client package. Only these eight machines get a screen, and
     * the remaining seven rendered block entities have none here.
     */
    public static void registerScreens(RegisterMenuScreensEvent event) {
        // Each menu type is typed with its menu class, so each factory receives that class and
        // pairing a menu type with another machine's screen does not compile.
        event.register(ModMenuTypes.CONCRETE_MIXER_MENU.get(),
                (menu, inventory, title) -> new ConcreteMixerScreen(menu, inventory, title));
        event.register(ModMenuTypes.MUD_HYDRATION_CHAMBER_MENU.get(),
                (menu, inventory, title) -> new MudHydrationChamberScreen(menu, inventory, title));
        event.register(ModMenuTypes.LAVA_WELL_MENU.get(),
                (menu, inventory, title) -> new LavaWellScreen(menu, inventory, title));
        event.register(ModMenuTypes.CLAY_DEHYDRATER_MENU.get(),
                (menu, inventory, title) -> new ClayDehydraterScreen(menu, inventory, title));
        // This factory takes its screen from the crafting package, beside the advanced crafting
        // table's renderer.
        event.register(ModMenuTypes.ADVANCED_CRAFTING_MENU.get(),
                (menu, inventory, title) -> new AdvancedCraftingScreen(menu, inventory, title));
        event.register(ModMenuTypes.POTION_BREWER_MENU.get(),
                (menu, inventory, title) -> new PotionBrewerScreen(menu, inventory, title));
        event.register(ModMenuTypes.SUPER_SMELTER_MENU.get(),
                (menu, inventory, title) -> new SuperSmelterScreen(menu, inventory, title));
        event.register(ModMenuTypes.EROSION_CHAMBER_MENU.get(),
                (menu, inventory, title) -> new ErosionChamberScreen(menu, inventory, title));
    }

    /**
     * Clears the potion recipe cache each time this client logs in to a server, so data cached in
     * an earlier session is not reused.
     */
    public static void onPlayerJoin(ClientPlayerNetworkEvent.LoggingIn event) {
        // PotionRecipeCache is not imported, so this is the class of that name in this client
        // package.
        PotionRecipeCache.invalidate();
    }
}
