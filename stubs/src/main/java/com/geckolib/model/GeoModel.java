// Stand-in for GeckoLib: names a model's geo, animation and texture files; resolving fails when geo or animation file is missing.
package com.geckolib.model;

import com.geckolib.animatable.GeoAnimatable;
import net.minecraft.resources.Identifier;

public abstract class GeoModel<T extends GeoAnimatable> {
    public abstract Identifier getModelResource();

    public abstract Identifier getAnimationResource();

    public abstract Identifier getTextureResource();

    // Looks the geo and animation files up as assets/<namespace>/<path> on the classpath.
    public void resolveResources() {
        requireOnClasspath(getModelResource(), "model");
        requireOnClasspath(getAnimationResource(), "animation");
    }

    private static void requireOnClasspath(Identifier id, String kind) {
        String path = "assets/" + id.getNamespace() + "/" + id.getPath();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = GeoModel.class.getClassLoader();
        if (loader.getResource(path) == null)
            throw new IllegalStateException("Unable to find " + kind + " file " + id + " (" + path + ")");
    }
}
