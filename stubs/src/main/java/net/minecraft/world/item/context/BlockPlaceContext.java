// Stand-in for Minecraft: the situation of a player placing a block (where, by whom, which way the player faces).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class BlockPlaceContext {
    private final Level level;
    private final @Nullable Player player;
    private final BlockPos clickedPos;
    private final Direction horizontalDirection;

    /** horizontalDirection: the horizontal direction the player looks in. */
    public BlockPlaceContext(Level level, @Nullable Player player, BlockPos clickedPos, Direction horizontalDirection) {
        this.level = level;
        this.player = player;
        this.clickedPos = clickedPos;
        this.horizontalDirection = horizontalDirection;
    }

    public Level getLevel() {
        return level;
    }

    public @Nullable Player getPlayer() {
        return player;
    }

    public Direction getHorizontalDirection() {
        return horizontalDirection;
    }
}
