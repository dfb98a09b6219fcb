/*
 * Locates the super smelter's GeckoLib geometry, texture and animation files for the block
 * renderer.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.model.DefaultedBlockGeoModel;

import net.sydezo.simple_machinery.block.entity.SuperSmelterBlockEntity;
import net.minecraft.resources.Identifier;

public class SuperSmelterModel extends DefaultedBlockGeoModel<SuperSmelterBlockEntity> {

    public SuperSmelterModel() {
        super(Identifier.fromNamespaceAndPath("simple_machinery", "tovrins_simple_machinery_super_smelter"));
    }

    /**
     * Returns "item", so the block shares resource folders with the super smelter item renderer.
     */
    protected String subtype() {
        return "item";
    }
}
