// Stand-in for Minecraft: a mouse button press at a GUI position; modifiers bit 1 is shift.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button, int modifiers) {}
