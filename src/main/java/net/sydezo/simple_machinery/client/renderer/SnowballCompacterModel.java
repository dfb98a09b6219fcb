/*
 * Resolves the snowball compacter's GeckoLib geometry, texture and animation files for the block
 * renderer.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.model.DefaultedBlockGeoModel;

import net.sydezo.simple_machinery.block.entity.SnowballCompacterBlockEntity;
import net.minecraft.resources.Identifier;

public class SnowballCompacterModel extends DefaultedBlockGeoModel<SnowballCompacterBlockEntity> {

    public SnowballCompacterModel() {
        super(Identifier.fromNamespaceAndPath("simple_machinery", "tovrins_simple_machinery_snowball_compacter"));
    }

    /**
     * Gives "item" instead of the block subtype, so the block shares resource folders with the
     * snowball compacter item model.
     */
    protected String subtype() {
        return "item";
    }
}
