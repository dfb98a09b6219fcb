// Stand-in for GeckoLib: the item's renderer hook; of(item) asks the item once and keeps the answer in its cache.
package com.geckolib.animatable.client;

import com.geckolib.animatable.GeoItem;
import com.geckolib.renderer.GeoItemRenderer;
import net.minecraft.world.item.Item;
import org.jetbrains.annotations.Nullable;

public interface GeoRenderProvider {
    GeoRenderProvider DEFAULT = new GeoRenderProvider() {};

    static GeoRenderProvider of(Item item) {
        return item instanceof GeoItem geoItem ? geoItem.getAnimatableInstanceCache().getRenderProvider() : DEFAULT;
    }

    default @Nullable GeoItemRenderer<?> getGeoItemRenderer() {
        return null;
    }
}
