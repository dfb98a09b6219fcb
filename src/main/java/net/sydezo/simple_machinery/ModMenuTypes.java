/*
 * Registers eight menu types, each pairing a registry name under simple_machinery with a menu
 * class constructor. IMenuTypeExtension.create wraps that constructor so the client builds its
 * menu with the extra data buffer the server sends when the screen opens. Seven of the fifteen
 * blocks in ModBlocks have no menu type here.
 */
package net.sydezo.simple_machinery;

import java.util.function.Supplier;

import net.sydezo.simple_machinery.crafting.AdvancedCraftingMenu;
import net.sydezo.simple_machinery.menu.ClayDehydraterMenu;
import net.sydezo.simple_machinery.menu.ConcreteMixerMenu;
import net.sydezo.simple_machinery.menu.ErosionChamberMenu;
import net.sydezo.simple_machinery.menu.LavaWellMenu;
import net.sydezo.simple_machinery.menu.MudHydrationChamberMenu;
import net.sydezo.simple_machinery.menu.PotionBrewerMenu;
import net.sydezo.simple_machinery.menu.SuperSmelterMenu;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "simple_machinery");
    
    public static final Supplier<MenuType<ConcreteMixerMenu>> CONCRETE_MIXER_MENU =
            MENUS.register("concrete_mixer", () -> IMenuTypeExtension.create(ConcreteMixerMenu::new));
    
    public static final Supplier<MenuType<MudHydrationChamberMenu>> MUD_HYDRATION_CHAMBER_MENU =
            MENUS.register("mud_hydration_chamber", () -> IMenuTypeExtension.create(MudHydrationChamberMenu::new));

    public static final Supplier<MenuType<LavaWellMenu>> LAVA_WELL_MENU =
            MENUS.register("lava_well", () -> IMenuTypeExtension.create(LavaWellMenu::new));

    public static final Supplier<MenuType<ClayDehydraterMenu>> CLAY_DEHYDRATER_MENU =
            MENUS.register("clay_dehydrater", () -> IMenuTypeExtension.create(ClayDehydraterMenu::new));
    
    /**
     * The name advanced_crafting_table is shared with the block and its block entity type. The
     * three live in separate registries, so the shared name is a convention, not a link.
     */
    public static final Supplier<MenuType<AdvancedCraftingMenu>> ADVANCED_CRAFTING_MENU =
            MENUS.register("advanced_crafting_table", () -> IMenuTypeExtension.create(AdvancedCraftingMenu::new));
    
    public static final Supplier<MenuType<PotionBrewerMenu>> POTION_BREWER_MENU =
            MENUS.register("potion_brewer", () -> IMenuTypeExtension.create(PotionBrewerMenu::new));
    
    public static final Supplier<MenuType<SuperSmelterMenu>> SUPER_SMELTER_MENU =
            MENUS.register("super_smelter", () -> IMenuTypeExtension.create(SuperSmelterMenu::new));
    
    /**
     * As with the other entries, get() on this supplier works only after the menu registry has
     * been populated.
     */
    public static final Supplier<MenuType<ErosionChamberMenu>> EROSION_CHAMBER_MENU =
            MENUS.register("erosion_chamber", () -> IMenuTypeExtension.create(ErosionChamberMenu::new));
    
}
