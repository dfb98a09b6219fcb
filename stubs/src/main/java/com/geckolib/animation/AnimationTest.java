// Stand-in for GeckoLib: the state a controller's handler sees; the handler picks an animation with setAnimation.
package com.geckolib.animation;

import com.geckolib.animatable.GeoAnimatable;
import org.jetbrains.annotations.Nullable;

public final class AnimationTest<T extends GeoAnimatable> {
    private @Nullable RawAnimation animation;

    AnimationTest() {}

    public void setAnimation(RawAnimation animation) {
        this.animation = animation;
    }

    @Nullable RawAnimation animation() {
        return animation;
    }
}
