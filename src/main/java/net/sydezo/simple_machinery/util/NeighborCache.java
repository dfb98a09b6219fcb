/*
 * Finds and keeps the fluid and item handlers of the six blocks around one fixed position. Each
 * getter first calls rebuild, which fills both arrays once and then does nothing more until
 * invalidate clears them. The owner must call invalidate when a neighbor changes, or old handlers
 * stay in use. An entry is null where a neighbor has no handler.
 */
package net.sydezo.simple_machinery.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;

/**
 * Cache for the fluid and item handlers of the blocks in the 6 adjacent directions.
 */
public class NeighborCache {
    private final BlockPos pos;
    private ResourceHandler<FluidResource>[] fluidHandlers;
    private ResourceHandler<ItemResource>[] itemHandlers;
    /**
     * Only rebuild sets this and only invalidate clears it. While it is true, the Level given to
     * later calls is not used.
     */
    private boolean valid = false;

    public NeighborCache(BlockPos pos) {
        this.pos = pos;
    }

    public void invalidate() {
        valid = false;
        fluidHandlers = null;
        itemHandlers = null;
    }

    private void rebuild(Level level) {
        if (valid) return;
        fluidHandlers = new ResourceHandler[6];
        itemHandlers = new ResourceHandler[6];
        for (int i = 0; i < 6; i++) {
            // Filling by Direction.values() order makes index i equal to dir.ordinal(), which the
            // getters use to read the arrays.
            Direction dir = Direction.values()[i];
            BlockPos adjPos = pos.relative(dir);
            // This asks the neighbor on the face that touches this block, the opposite of dir. If
            // that gives null, it asks again with no side.
            fluidHandlers[i] = level.getCapability(Capabilities.Fluid.BLOCK, adjPos, dir.getOpposite());
            if (fluidHandlers[i] == null)
                fluidHandlers[i] = level.getCapability(Capabilities.Fluid.BLOCK, adjPos, null);
            itemHandlers[i] = level.getCapability(Capabilities.Item.BLOCK, adjPos, dir.getOpposite());
            if (itemHandlers[i] == null)
                itemHandlers[i] = level.getCapability(Capabilities.Item.BLOCK, adjPos, null);
        }
        valid = true;
    }

    public ResourceHandler<FluidResource> getFluidHandler(Level level, Direction dir) {
        rebuild(level);
        return fluidHandlers[dir.ordinal()];
    }

    public ResourceHandler<ItemResource> getItemHandler(Level level, Direction dir) {
        rebuild(level);
        return itemHandlers[dir.ordinal()];
    }

    public ResourceHandler<FluidResource> getFluidBelow(Level level) {
        return getFluidHandler(level, Direction.DOWN);
    }

    public ResourceHandler<ItemResource> getItemBelow(Level level) {
        return getItemHandler(level, Direction.DOWN);
    }
}
