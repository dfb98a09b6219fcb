// Stand-in for Minecraft: text colours and styles (only the ones the mod names).
package net.minecraft;

public enum ChatFormatting {
    BLUE,
    GREEN,
    ITALIC
}
