/*
 * GeckoLib block model for the concrete mixer block entity, locating its geometry, texture and
 * animation files from one identifier.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.model.DefaultedBlockGeoModel;

import net.sydezo.simple_machinery.block.entity.ConcreteMixerBlockEntity;
import net.minecraft.resources.Identifier;

public class ConcreteMixerModel extends DefaultedBlockGeoModel<ConcreteMixerBlockEntity> {

    public ConcreteMixerModel() {
        super(Identifier.fromNamespaceAndPath("simple_machinery","tinkerers_simple_machinery_concrete_mixer"));
    }

    /**
     * Returning "item" makes that lookup use the item asset folder rather than the block one.
     */
    @Override
    protected String subtype() {
        return "item";
    }

}
