// Stand-in for Minecraft: the outcome of using a block or item; TRY_WITH_EMPTY_HAND means "now try the empty-hand use".
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL,
    TRY_WITH_EMPTY_HAND
}
