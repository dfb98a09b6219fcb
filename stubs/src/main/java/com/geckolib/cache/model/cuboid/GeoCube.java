// Stand-in for GeckoLib: one cube of a baked bone; only passed through by render layers here.
package com.geckolib.cache.model.cuboid;

public class GeoCube {}
