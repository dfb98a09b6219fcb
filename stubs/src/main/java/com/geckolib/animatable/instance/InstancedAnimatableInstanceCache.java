// Stand-in for GeckoLib: a cache with one manager for one animatable instance.
package com.geckolib.animatable.instance;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animatable.manager.AnimatableManager;
import org.jetbrains.annotations.Nullable;

public class InstancedAnimatableInstanceCache extends AnimatableInstanceCache {
    private @Nullable AnimatableManager manager;

    public InstancedAnimatableInstanceCache(GeoAnimatable animatable) {
        super(animatable);
    }

    @Override
    public AnimatableManager getManager() {
        if (manager == null) manager = new AnimatableManager(animatable);
        return manager;
    }
}
