// Stand-in for Minecraft: a key press by GLFW key code (256 escape, 259 backspace).
package net.minecraft.client.input;

public record KeyEvent(int key) {}
