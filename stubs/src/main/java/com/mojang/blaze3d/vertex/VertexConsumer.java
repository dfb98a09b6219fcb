// Stand-in for Minecraft: a vertex sink; only passed through by render layers here.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {}
