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
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.junit.jupiter.api.Test;

class RenderingTest {

    private static void assertFiles(GeoModel<?> model, String what) {
        for (Identifier id : List.of(model.getModelResource(), model.getAnimationResource(), model.getTextureResource())) {
            String path = "assets/" + id.getNamespace() + "/" + id.getPath();
            assertNotNull(RenderingTest.class.getClassLoader().getResource(path), what + " misses " + path);
        }
    }

    @Test
    void j25_everyMachineRendersWithItsFilesAndAnimates() {
        StandInHost game = StandInHost.boot();
        for (var holder : ModBlockEntities.BLOCK_ENTITIES.getEntries()) {
            String name = holder.getId().getPath();
            var renderer = BlockEntityRenderers.create(holder.get());
            assertNotNull(renderer, name + " block entity renderer");
            if (name.equals("advanced_crafting_table")) continue; // not a GeckoLib model
            GeoBlockRenderer<?, ?> geo = assertInstanceOf(GeoBlockRenderer.class, renderer, name);
            assertFiles(geo.getGeoModel(), name + " block");
            List<String> bones = geo.getRenderLayers().stream()
                    .map(l -> ((CustomBoneTextureGeoLayer<?>) l).getBoneName()).toList();
            boolean water = name.equals("erosion_chamber") || name.equals("ice_solidifier");
            assertEquals(water ? List.of("Water") : List.of(), bones, name + " water layer");
        }
        for (var holder : ModItems.ITEMS.getEntries()) {
            Item item = holder.get();
            var itemRenderer = GeoRenderProvider.of(item).getGeoItemRenderer();
            if (holder.getId().getPath().equals("advanced_crafting_table")) continue;
            assertNotNull(itemRenderer, holder.getId() + " item renderer");
            assertFiles(itemRenderer.getGeoModel(), holder.getId() + " item");
        }

        // Running machines trigger their "run" animation on the registered "run" controller.
        List<Block> runners = List.of(ModBlocks.STONE_LITHOFIER.get(), ModBlocks.COBBLESTONE_GENERATOR.get(),
                ModBlocks.BASALT_VOLCANIZER.get(), ModBlocks.SNOWBALL_COMPACTER.get(),
                ModBlocks.ICE_SOLIDIFIER.get(), ModBlocks.OBSIDIAN_FABRICATOR.get());
        int x = 0;
        for (Block block : runners) {
            BlockPos pos = new BlockPos(x += 8, 64, 0);
            game.place(pos, block);
            var fluid = game.level().getCapability(Capabilities.Fluid.BLOCK, pos, Direction.UP);
            if (fluid != null) {
                try (Transaction tx = Transaction.openRoot()) {
                    fluid.insert(FluidResource.of(block == ModBlocks.ICE_SOLIDIFIER.get() ? Fluids.WATER : Fluids.LAVA), 4000, tx);
                    tx.commit();
                }
            }
        }
        game.tick(30);
        x = 0;
        for (Block block : runners) {
            var be = (GeoBlockEntity) game.level().getBlockEntity(new BlockPos(x += 8, 64, 0));
            var cache = be.getAnimatableInstanceCache();
            assertNotNull(cache.getManager().getController("run"), block + " registers its controller");
            assertEquals("run", cache.lastTriggered("run"), block + " runs");
        }
    }
}
