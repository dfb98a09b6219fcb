/*
 * Boots the host and checks what the mod registers and wires up: registry counts in its namespace,
 * block-item pairing, translated names and the creative tab. It also checks which capabilities
 * each placed block exposes, the screen each menu block opens, and that each network payload is
 * registered. A second test posts the client login event and checks that the potion recipe cache
 * is emptied.
 */
package net.sydezo.simple_machinery;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.sydezo.simple_machinery.client.PotionRecipeCache;
import net.sydezo.simple_machinery.crafting.ToggleAutoInvPayload;
import net.sydezo.simple_machinery.network.ConcreteMixerActionPayload;
import net.sydezo.simple_machinery.network.ErosionChamberActionPayload;
import net.sydezo.simple_machinery.network.PotionBrewerActionPayload;
import net.sydezo.simple_machinery.network.SuperSmelterActionPayload;
import org.junit.jupiter.api.Test;

class LoadingTest {

    /**
     * Registry keys are compared against this namespace, so vanilla entries and those of other
     * mods are not counted.
     */
    private static final String NS = SimpleMachinery.MOD_ID;

    private static <T> long ours(Registry<T> registry) {
        long n = 0;
        for (T value : registry) if (registry.getKey(value).getNamespace().equals(NS)) n++;
        return n;
    }

    @Test
    void modLoadsAndRegistersEverything() {
        StandInHost game = StandInHost.boot();
        assertInstanceOf(SimpleMachinery.class, game.mod());
        // The counts tie together: the 15 blocks each have an item and a block entity type, and
        // the 8 menus match the 8 entries of the menu map below.
        assertEquals(15, ours(BuiltInRegistries.BLOCK));
        assertEquals(15, ours(BuiltInRegistries.ITEM));
        assertEquals(15, ours(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(8, ours(BuiltInRegistries.MENU));
        assertEquals(1, ours(BuiltInRegistries.CREATIVE_MODE_TAB));

        // Every block has its item, and every name (block, item, tab) has an en_us entry.
        for (var holder : ModBlocks.BLOCKS.getEntries()) {
            Block block = holder.get();
            Item item = block.asItem();
            assertEquals(BuiltInRegistries.BLOCK.getKey(block), BuiltInRegistries.ITEM.getKey(item));
            // A name with no en_us entry falls back to its translation key, so a displayed string
            // that differs from the description id shows a translation exists.
            assertNotEquals(block.getDescriptionId(), block.getName().getString(), "no en_us name: " + block);
            assertEquals(block.getName().getString(), item.getName(new ItemStack(item)).getString());
        }
        CreativeModeTab tab = ModCreativeTab.SIMPLE_MACHINERY_TAB.get();
        assertEquals("Simple Machinery", tab.getDisplayName().getString());
        assertSame(ModItems.CONCRETE_MIXER.get(), tab.getIconItem().getItem());
        List<Item> listed = tab.getDisplayItems().stream().map(ItemStack::getItem).toList();
        // The tab must list exactly the registered items, in registration order.
        assertEquals(ModItems.ITEMS.getEntries().stream().map(h -> (Item) h.get()).toList(), listed);

        // Capabilities as neighbours see them.
        Set<String> item = Set.of("concrete_mixer", "mud_hydration_chamber", "lava_well", "cobblestone_generator",
                "stone_lithofier", "basalt_volcanizer", "obsidian_fabricator", "clay_dehydrater", "snowball_compacter",
                "ice_solidifier", "potion_brewer", "super_smelter", "erosion_chamber");
        Set<String> fluid = Set.of("lava_well", "obsidian_fabricator", "ice_solidifier", "dew_collector",
                "potion_brewer", "erosion_chamber");
        Map<String, MenuType<?>> menus = Map.of(
                "concrete_mixer", ModMenuTypes.CONCRETE_MIXER_MENU.get(),
                "mud_hydration_chamber", ModMenuTypes.MUD_HYDRATION_CHAMBER_MENU.get(),
                "lava_well", ModMenuTypes.LAVA_WELL_MENU.get(),
                "clay_dehydrater", ModMenuTypes.CLAY_DEHYDRATER_MENU.get(),
                "advanced_crafting_table", ModMenuTypes.ADVANCED_CRAFTING_MENU.get(),
                "potion_brewer", ModMenuTypes.POTION_BREWER_MENU.get(),
                "super_smelter", ModMenuTypes.SUPER_SMELTER_MENU.get(),
                "erosion_chamber", ModMenuTypes.EROSION_CHAMBER_MENU.get());
        // x += 8 places the blocks 8 apart along x, starting at 8, so no two machines are
        // adjacent.
        int x = 0;
        for (var holder : ModBlocks.BLOCKS.getEntries()) {
            String name = holder.getId().getPath();
            BlockPos pos = new BlockPos(x += 8, 64, 0);
            assertNotNull(game.place(pos, holder.get()), name);
            assertNotNull(game.level().getBlockEntity(pos), name);
            // Each block's expected capabilities follow from its membership in the sets above,
            // queried on the UP side through has.
            assertEquals(item.contains(name), has(game, Capabilities.Item.BLOCK, pos), name + " item capability");
            assertEquals(fluid.contains(name), has(game, Capabilities.Fluid.BLOCK, pos), name + " fluid capability");
            assertEquals(name.equals("super_smelter"), has(game, Capabilities.Energy.BLOCK, pos), name + " energy");
            // Using a block with a menu shows its registered screen.
            if (menus.containsKey(name)) {
                game.use(pos);
                game.tick();
                var screen = assertInstanceOf(AbstractContainerScreen.class, game.screen(), name + " screen");
                assertSame(menus.get(name), screen.getMenu().getType(), name);
                // Closing the menu keeps the next block's screen check from seeing this one.
                game.closeMenu();
            }
        }

        // Payloads: each is registered (an unregistered one throws), and is dropped without a menu.
        for (CustomPacketPayload p : List.of(new ErosionChamberActionPayload(0), new SuperSmelterActionPayload(0),
                new ConcreteMixerActionPayload(0), new PotionBrewerActionPayload(0, List.of()),
                new ToggleAutoInvPayload(0))) {
            PacketDistributor.sendToServer(p);
            // Each payload is built with zero or empty arguments, and no menu is open here, so the
            // server tick must drop it without throwing.
            assertDoesNotThrow(() -> game.tick(), p.toString());
        }
    }

    private static boolean has(StandInHost game, BlockCapability<?, Direction> cap, BlockPos pos) {
        // A block without the capability on its UP side gives null, which reads as false.
        return game.level().getCapability(cap, pos, Direction.UP) != null;
    }

    @Test
    void loginEmptiesPotionRecipeCache() {
        StandInHost game = StandInHost.boot();
        // cached is the list object returned before the event, and the later check reads that same
        // object.
        List<PotionRecipeCache.PotionEntry> cached = PotionRecipeCache.getEntries();
        assertFalse(cached.isEmpty(), "the cache is built from the host's potion mixes");
        // The LoggingIn event is posted straight onto the NeoForge event bus with the client's
        // current player.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(Minecraft.getInstance().player));
        assertTrue(cached.isEmpty(), "login clears the cache in place");
    }
}
