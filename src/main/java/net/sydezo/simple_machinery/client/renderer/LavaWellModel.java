/*
 * GeckoLib block model for the lava well, building every asset path from the identifier passed to
 * the superclass.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.model.DefaultedBlockGeoModel;

import net.sydezo.simple_machinery.block.entity.LavaWellBlockEntity;
import net.minecraft.resources.Identifier;

public class LavaWellModel extends DefaultedBlockGeoModel<LavaWellBlockEntity> {

    public LavaWellModel() {
        super(Identifier.fromNamespaceAndPath("simple_machinery","tinkerers_simple_machinery_lava_well"));
    }

    /**
     * "item" makes the lookup use the item folder, shared with the item renderer.
     */
    @Override
    protected String subtype() {
        return "item";
    }

}
