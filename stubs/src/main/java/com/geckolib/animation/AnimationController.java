// Stand-in for GeckoLib: a named controller with a state handler and triggerable animations; records what was triggered.
package com.geckolib.animation;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.object.PlayState;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationTest<A> state);
    }

    private final String name;
    private final AnimationStateHandler<T> handler;
    private final Map<String, RawAnimation> triggerableAnimations = new LinkedHashMap<>();
    private @Nullable String triggeredName;
    private @Nullable RawAnimation triggeredAnimation;

    // transitionTicks blends between animations in the library; nothing is blended here.
    public AnimationController(String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name;
        this.handler = handler;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    public String getName() {
        return name;
    }

    public boolean tryTriggerAnimation(String animName) {
        RawAnimation animation = triggerableAnimations.get(animName);
        if (animation == null) return false;
        triggeredName = animName;
        triggeredAnimation = animation;
        return true;
    }

    public @Nullable String getTriggeredAnimationName() {
        return triggeredName;
    }

    public @Nullable RawAnimation getTriggeredAnimation() {
        return triggeredAnimation;
    }

    // Runs the state handler once: the animation it set, or null when it answers STOP.
    public @Nullable RawAnimation process() {
        AnimationTest<T> test = new AnimationTest<>();
        return handler.handle(test) == PlayState.STOP ? null : test.animation();
    }
}
