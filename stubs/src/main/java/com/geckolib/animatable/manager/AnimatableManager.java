// Stand-in for GeckoLib: holds the controllers an animatable registers and routes triggers to them.
package com.geckolib.animatable.manager;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.AnimationController;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AnimatableManager {
    private final Map<String, AnimationController<?>> controllers = new LinkedHashMap<>();

    public AnimatableManager(GeoAnimatable animatable) {
        animatable.registerControllers(new ControllerRegistrar(this));
    }

    public @Nullable AnimationController<?> getController(String name) {
        return controllers.get(name);
    }

    public boolean tryTriggerAnimation(@Nullable String controllerName, String animName) {
        if (controllerName != null) {
            AnimationController<?> controller = controllers.get(controllerName);
            return controller != null && controller.tryTriggerAnimation(animName);
        }
        boolean any = false;
        for (AnimationController<?> controller : controllers.values()) any |= controller.tryTriggerAnimation(animName);
        return any;
    }

    public static final class ControllerRegistrar {
        private final AnimatableManager manager;

        ControllerRegistrar(AnimatableManager manager) {
            this.manager = manager;
        }

        public ControllerRegistrar add(AnimationController<?> controller) {
            manager.controllers.put(controller.getName(), controller);
            return this;
        }
    }
}
