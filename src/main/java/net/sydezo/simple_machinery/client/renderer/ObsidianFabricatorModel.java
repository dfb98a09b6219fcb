/*
 * Points GeckoLib at the obsidian fabricator's geometry, texture and animation resources, which
 * the block renderer below draws from.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.model.DefaultedBlockGeoModel;

import net.sydezo.simple_machinery.block.entity.ObsidianFabricatorBlockEntity;
import net.minecraft.resources.Identifier;

public class ObsidianFabricatorModel extends DefaultedBlockGeoModel<ObsidianFabricatorBlockEntity> {

    public ObsidianFabricatorModel() {
        super(Identifier.fromNamespaceAndPath("simple_machinery", "tovrins_simple_machinery_obsidian_fabricator"));
    }

    /**
     * Returns "item" in place of the block subtype, so the block resolves the same resource
     * folders as a GeckoLib item model with this identifier.
     */
    protected String subtype() {
        return "item";
    }
}
