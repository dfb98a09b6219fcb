/*
 * Boots a game host and checks that each registered block entity and item gets a renderer, and
 * that each GeckoLib model's model, animation and texture files are on the classpath. GeckoLib
 * block renderers may carry only bone-texture layers, and only the erosion chamber and ice
 * solidifier have one, on the Water bone. A second phase places eleven machines, gives some of
 * them items or fluid, ticks the world, and then reads which animation key each machine's named
 * controller last triggered.
 */
package net.sydezo.simple_machinery;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.geckolib.animatable.GeoBlockEntity;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.GeoBlockRenderer;
import com.geckolib.renderer.layer.builtin.CustomBoneTextureGeoLayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.junit.jupiter.api.Test;

class RenderingTest {

    /**
     * Maps each of the model's three identifiers to the classpath resource
     * assets/<namespace>/<path>, and fails with the given label as soon as one is absent.
     */
    private static void assertFiles(GeoModel<?> model, String what) {
        for (Identifier id : List.of(model.getModelResource(), model.getAnimationResource(), model.getTextureResource())) {
            String path = "assets/" + id.getNamespace() + "/" + id.getPath();
            assertNotNull(RenderingTest.class.getClassLoader().getResource(path), what + " misses " + path);
        }
    }

    @Test
    void everyMachineRendersWithItsFilesAndAnimates() {
        StandInHost game = StandInHost.boot();
        for (var holder : ModBlockEntities.BLOCK_ENTITIES.getEntries()) {
            String name = holder.getId().getPath();
            var renderer = BlockEntityRenderers.create(holder.get());
            assertNotNull(renderer, name + " block entity renderer");
            if (name.equals("advanced_crafting_table")) continue; // not a GeckoLib model
            GeoBlockRenderer<?, ?> geo = assertInstanceOf(GeoBlockRenderer.class, renderer, name);
            assertFiles(geo.getGeoModel(), name + " block");
            // The cast throws ClassCastException for any layer that is not a
            // CustomBoneTextureGeoLayer, so these renderers may hold only bone-texture layers;
            // bone names keep the layer order.
            List<String> bones = geo.getRenderLayers().stream()
                    .map(l -> ((CustomBoneTextureGeoLayer<?>) l).getBoneName()).toList();
            // Only these two machines expect exactly one layer, on the bone named Water; each
            // other GeckoLib block renderer must have no layers.
            boolean water = name.equals("erosion_chamber") || name.equals("ice_solidifier");
            assertEquals(water ? List.of("Water") : List.of(), bones, name + " water layer");
        }
        for (var holder : ModItems.ITEMS.getEntries()) {
            Item item = holder.get();
            // GeoRenderProvider.of runs for each item, the crafting table included, before that
            // item's checks are skipped.
            var itemRenderer = GeoRenderProvider.of(item).getGeoItemRenderer();
            if (holder.getId().getPath().equals("advanced_crafting_table")) continue;
            assertNotNull(itemRenderer, holder.getId() + " item renderer");
            assertFiles(itemRenderer.getGeoModel(), holder.getId() + " item");
        }

        // Machines trigger their animations on the controllers they register (clay and concrete
        // mixer given input, generators as they run, the others as their state is first seen).
        record Run(Block block, String controller, String key, Item input) {}
        // Input is null where no item is given; the mud chamber and brewer are read on their own
        // controllers with their own keys.
        List<Run> runs = List.of(new Run(ModBlocks.STONE_LITHOFIER.get(), "run", "run", null),
                new Run(ModBlocks.COBBLESTONE_GENERATOR.get(), "run", "run", null),
                new Run(ModBlocks.BASALT_VOLCANIZER.get(), "run", "run", null),
                new Run(ModBlocks.SNOWBALL_COMPACTER.get(), "run", "run", null),
                new Run(ModBlocks.DEW_COLLECTOR.get(), "run", "run", null),
                new Run(ModBlocks.ICE_SOLIDIFIER.get(), "run", "run", null),
                new Run(ModBlocks.OBSIDIAN_FABRICATOR.get(), "run", "run", null),
                new Run(ModBlocks.CLAY_DEHYDRATER.get(), "run", "run", Items.MUD),
                new Run(ModBlocks.CONCRETE_MIXER.get(), "run", "run", Items.LIME_CONCRETE_POWDER),
                new Run(ModBlocks.MUD_HYDRATION_CHAMBER.get(), "water", "water_down", null),
                new Run(ModBlocks.POTION_BREWER.get(), "brewer", "stopped", null));
        int x = 0;
        for (Run r : runs) {
            // x += 8 puts the eleven machines at x = 8, 16, ... 88; the second loop resets x and
            // repeats the same steps to find them again.
            BlockPos pos = new BlockPos(x += 8, 64, 0);
            game.place(pos, r.block());
            // Eight of the input go into slot 0; the block entity is cast to Container only when
            // an input is given.
            if (r.input() != null) ((Container) game.level().getBlockEntity(pos)).setItem(0, new ItemStack(r.input(), 8));
            var fluid = game.level().getCapability(Capabilities.Fluid.BLOCK, pos, Direction.UP);
            // A machine with no fluid handler on its top face gets no fluid.
            if (fluid != null) {
                try (Transaction tx = Transaction.openRoot()) {
                    // The obsidian fabricator gets lava and each other fluid-holding machine gets
                    // water, 4000 units offered in one committed transaction; the accepted amount
                    // is not checked.
                    fluid.insert(FluidResource.of(r.block() == ModBlocks.OBSIDIAN_FABRICATOR.get() ? Fluids.LAVA : Fluids.WATER), 4000, tx);
                    tx.commit();
                }
            }
        }
        game.tick(30);
        x = 0;
        for (Run r : runs) {
            var be = (GeoBlockEntity) game.level().getBlockEntity(new BlockPos(x += 8, 64, 0));
            // For example, the potion brewer's brewer controller must last have triggered stopped.
            assertEquals(r.key(), be.getAnimatableInstanceCache().lastTriggered(r.controller()), r.block() + " animates");
        }
    }
}
