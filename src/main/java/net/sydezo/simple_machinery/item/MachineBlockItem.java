package net.sydezo.simple_machinery.item;

import java.util.function.Consumer;
import java.util.function.Supplier;

import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.instance.InstancedAnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.renderer.GeoItemRenderer;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Block item drawn by GeckoLib with its machine's item renderer. It has no animations of its own.
 */
public abstract class MachineBlockItem extends BlockItem implements GeoItem {

    private final AnimatableInstanceCache cache = new InstancedAnimatableInstanceCache(this);
    private final Supplier<GeoItemRenderer<?>> rendererFactory;

    protected MachineBlockItem(Block block, Item.Properties properties, Supplier<GeoItemRenderer<?>> rendererFactory) {
        super(block, properties);
        this.rendererFactory = rendererFactory;
    }

    /**
     * The renderer is built on first use, so the client-only class is never loaded on a server.
     */
    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private GeoItemRenderer<?> renderer;

            @Override
            public GeoItemRenderer<?> getGeoItemRenderer() {
                if (renderer == null) renderer = rendererFactory.get();
                return renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
