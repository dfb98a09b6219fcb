// Stand-in for GeckoLib: per-animatable cache holding its manager (controllers) and, for items, the render provider.
package com.geckolib.animatable.instance;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import org.jetbrains.annotations.Nullable;

public abstract class AnimatableInstanceCache {
    protected final GeoAnimatable animatable;
    private @Nullable GeoRenderProvider renderProvider;

    protected AnimatableInstanceCache(GeoAnimatable animatable) {
        this.animatable = animatable;
    }

    // Built on first use: registerControllers runs then, not while the animatable is being constructed.
    public abstract AnimatableManager getManager();

    // The key last passed to triggerAnim that the named controller knew, or null.
    public @Nullable String lastTriggered(String controllerName) {
        AnimationController<?> controller = getManager().getController(controllerName);
        return controller == null ? null : controller.getTriggeredAnimationName();
    }

    public GeoRenderProvider getRenderProvider() {
        if (renderProvider == null) {
            renderProvider = GeoRenderProvider.DEFAULT;
            if (animatable instanceof GeoItem item) item.createGeoRenderer(provider -> renderProvider = provider);
        }
        return renderProvider;
    }
}
