/*
 * Locates the potion brewer's GeckoLib geometry, texture and animation files for its block entity
 * renderer.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.model.DefaultedBlockGeoModel;

import net.sydezo.simple_machinery.block.entity.PotionBrewerBlockEntity;
import net.minecraft.resources.Identifier;

public class PotionBrewerModel extends DefaultedBlockGeoModel<PotionBrewerBlockEntity> {

    public PotionBrewerModel() {
        super(Identifier.fromNamespaceAndPath("simple_machinery", "tovrins_simple_machinery_potion_brewer"));
    }

    /**
     * Returns "item", so the block reads the same resource folders as the potion brewer item
     * renderer.
     */
    protected String subtype() {
        return "item";
    }
}
