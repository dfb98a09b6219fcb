// Stand-in for GeckoLib: builds the three resource paths from one id and a subtype folder.
package com.geckolib.model;

import com.geckolib.animatable.GeoAnimatable;
import net.minecraft.resources.Identifier;

public abstract class DefaultedGeoModel<T extends GeoAnimatable> extends GeoModel<T> {
    private final Identifier assetSubpath;

    protected DefaultedGeoModel(Identifier assetSubpath) {
        this.assetSubpath = assetSubpath;
    }

    protected abstract String subtype();

    @Override
    public Identifier getModelResource() {
        return withPath("geckolib/models/" + subtype() + "/" + assetSubpath.getPath() + ".geo.json");
    }

    @Override
    public Identifier getAnimationResource() {
        return withPath("geckolib/animations/" + subtype() + "/" + assetSubpath.getPath() + ".animation.json");
    }

    @Override
    public Identifier getTextureResource() {
        return withPath("textures/" + subtype() + "/" + assetSubpath.getPath() + ".png");
    }

    private Identifier withPath(String path) {
        return Identifier.fromNamespaceAndPath(assetSubpath.getNamespace(), path);
    }
}
