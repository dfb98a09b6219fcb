/*
 * GeckoLib block model for the mud hydration chamber, deriving geometry, texture and animation
 * paths from the single identifier given to the superclass.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.model.DefaultedBlockGeoModel;

import net.sydezo.simple_machinery.block.entity.MudHydrationChamberBlockEntity;
import net.minecraft.resources.Identifier;

public class MudHydrationChamberModel extends DefaultedBlockGeoModel<MudHydrationChamberBlockEntity> {

    public MudHydrationChamberModel() {
        super(Identifier.fromNamespaceAndPath("simple_machinery","tinkerers_simple_machinery_mud_hydration_chamber"));
    }

    /**
     * Returning "item" moves the lookup from the block asset folder to the item folder.
     */
    @Override
    protected String subtype() {
        return "item";
    }

}
