/*
 * GeckoLib block model for the ice solidifier, deriving geometry, texture and animation paths from
 * one identifier.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.model.DefaultedBlockGeoModel;

import net.sydezo.simple_machinery.block.entity.IceSolidifierBlockEntity;
import net.minecraft.resources.Identifier;

public class IceSolidifierModel extends DefaultedBlockGeoModel<IceSolidifierBlockEntity> {

    public IceSolidifierModel() {
        super(Identifier.fromNamespaceAndPath("simple_machinery","tinkerers_simple_machinery_ice_solidifier"));
    }

    /**
     * Returning "item" sends the lookup to the item asset folder instead of the block folder.
     */
    @Override
    protected String subtype() {
        return "item";
    }

}
