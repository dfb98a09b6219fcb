/*
 * GeckoLib block model for the basalt volcanizer. It loads the same named assets as the item
 * renderer, but from the "item" subtype folder.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.model.DefaultedBlockGeoModel;

import net.sydezo.simple_machinery.block.entity.BasaltVolcanizerBlockEntity;
import net.minecraft.resources.Identifier;

public class BasaltVolcanizerModel extends DefaultedBlockGeoModel<BasaltVolcanizerBlockEntity> {
    public BasaltVolcanizerModel() {
        super(Identifier.fromNamespaceAndPath("simple_machinery", "alkafirs_simple_machinery_basalt_volcanizer"));
    }

    @Override
    protected String subtype() {
        // "item" replaces the block subtype, so the geo, texture and animation paths resolve to
        // the item folders.
        return "item";
    }
}
