// Stand-in for Minecraft: holder of the block-breaking overlay type.
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    // The cracks drawn over a block being broken; no members are read.
    public static class CrumblingOverlay {}
}
