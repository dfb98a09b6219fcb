/*
 * GeckoLib block model for the erosion chamber, building its asset paths from the
 * "erosion_chamber" identifier.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.model.DefaultedBlockGeoModel;

import net.sydezo.simple_machinery.block.entity.ErosionChamberBlockEntity;
import net.minecraft.resources.Identifier;

public class ErosionChamberModel extends DefaultedBlockGeoModel<ErosionChamberBlockEntity> {

    public ErosionChamberModel() {
        super(Identifier.fromNamespaceAndPath("simple_machinery","erosion_chamber"));
    }

    /**
     * "item" makes those paths resolve in the item folder, so block and item share files.
     */
    @Override
    protected String subtype() {
        return "item";
    }

}
