/*
 * GeckoLib block model for the dew collector, deriving all its asset paths from the one identifier
 * passed up.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.model.DefaultedBlockGeoModel;

import net.sydezo.simple_machinery.block.entity.DewCollectorBlockEntity;
import net.minecraft.resources.Identifier;

public class DewCollectorModel extends DefaultedBlockGeoModel<DewCollectorBlockEntity> {

    public DewCollectorModel() {
        super(Identifier.fromNamespaceAndPath("simple_machinery","tinkerers_simple_machinery_dew_collector"));
    }

    /**
     * Using "item" points the asset lookup at the item folder, the same one the dew collector item
     * renderer reads.
     */
    @Override
    protected String subtype() {
        return "item";
    }

}
