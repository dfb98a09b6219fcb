// Stand-in for GeckoLib: a block entity whose triggerAnim reaches its own registered controller.
package com.geckolib.animatable;

import org.jetbrains.annotations.Nullable;

public interface GeoBlockEntity extends GeoAnimatable {
    // A null controller name tries every controller; an unknown controller or animation name does nothing.
    default void triggerAnim(@Nullable String controllerName, String animName) {
        getAnimatableInstanceCache().getManager().tryTriggerAnimation(controllerName, animName);
    }
}
