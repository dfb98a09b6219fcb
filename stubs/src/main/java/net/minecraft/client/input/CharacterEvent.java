// Stand-in for Minecraft: a typed character by code point.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint) {}
