/*
 * Finds the stone lithofier's GeckoLib geometry, texture and animation files for its block entity
 * renderer.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.model.DefaultedBlockGeoModel;

import net.sydezo.simple_machinery.block.entity.StoneLithofierBlockEntity;
import net.minecraft.resources.Identifier;

public class StoneLithofierModel extends DefaultedBlockGeoModel<StoneLithofierBlockEntity> {

    public StoneLithofierModel() {
        super(Identifier.fromNamespaceAndPath("simple_machinery", "tovrins_simple_machinery_stone_lithofier"));
    }

    /**
     * Returns "item", so the block loads from the same folders as the stone lithofier item
     * renderer.
     */
    protected String subtype() {
        return "item";
    }
}
