// Stand-in for Minecraft: the camera a frame is drawn from; no members are read.
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {}
