// Stand-in for Minecraft: a world side (server or client) holding block states and block entities by position.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;
import org.jetbrains.annotations.Nullable;

public class Level {
    /** The order in which the game tells the six neighbours of a change. */
    private static final Direction[] UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
    };
    private static @Nullable RecipeManager recipes;
    private static @Nullable PotionBrewing potionBrewing;
    private static @Nullable FuelValues fuelValues;

    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blockStates = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<DroppedItem> droppedItems = new ArrayList<>();
    private @Nullable Level clientMirror;

    /** A stack dropped into the world (the stand-in has no item entities). */
    public record DroppedItem(double x, double y, double z, ItemStack stack) {
    }

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public HolderLookup.Provider registryAccess() {
        return REGISTRIES;
    }

    /** Host hook: the client level that block changes and block-entity updates of this server level are sent to. */
    public void setClientMirror(@Nullable Level clientLevel) {
        this.clientMirror = clientLevel;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blockStates.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockEntity old = blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        if (old != null && old != blockEntity) old.setRemoved();
        blockEntity.setLevel(this);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity old = blockEntities.remove(pos);
        if (old != null) old.setRemoved();
    }

    /**
     * Replaces the state at pos. On the server a block entity of a replaced block runs preRemoveSideEffects
     * (a Container drops its contents), the old state's affectNeighborsAfterRemoval and the new state's onPlace
     * run; the new block's block entity is created. UPDATE_CLIENTS mirrors the change to the client level,
     * UPDATE_NEIGHBORS tells the six neighbours.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        boolean sameBlock = old.getBlock() == state.getBlock();
        BlockEntity oldBlockEntity = blockEntities.get(pos);
        if (!sameBlock && oldBlockEntity != null) {
            if (!clientSide) oldBlockEntity.preRemoveSideEffects(pos, old);
            removeBlockEntity(pos);
        }
        if (state.getBlock() == Blocks.AIR) {
            blockStates.remove(pos);
        } else {
            blockStates.put(pos, state);
        }
        if (!sameBlock && this instanceof ServerLevel serverLevel) old.affectNeighborsAfterRemoval(serverLevel, pos, false);
        if (!clientSide) state.onPlace(this, pos, old, false);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity blockEntity = blockEntities.get(pos);
            if (blockEntity == null) {
                blockEntity = entityBlock.newBlockEntity(pos, state);
                if (blockEntity != null) setBlockEntity(blockEntity);
            } else {
                blockEntity.setBlockState(state);
            }
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        if ((flags & Block.UPDATE_NEIGHBORS) != 0 && !clientSide) updateNeighborsAt(pos, old.getBlock());
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Calls neighborChanged on the six neighbours of pos. */
    public void updateNeighborsAt(BlockPos pos, Block changedBlock) {
        for (Direction direction : UPDATE_ORDER) {
            BlockPos neighbor = pos.relative(direction);
            getBlockState(neighbor).handleNeighborChanged(this, neighbor, changedBlock, null, false);
        }
    }

    /**
     * Server side: copies the block state at pos to the client level; a client block entity that is new there
     * loads the server one's getUpdateTag, and the server one's getUpdatePacket (if any) is applied to it.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        Level client = clientMirror;
        if (clientSide || client == null) return;
        BlockEntity before = client.getBlockEntity(pos);
        client.setBlock(pos, getBlockState(pos), 0);
        BlockEntity serverBlockEntity = getBlockEntity(pos);
        BlockEntity clientBlockEntity = client.getBlockEntity(pos);
        if (serverBlockEntity == null || clientBlockEntity == null) return;
        if (clientBlockEntity != before) {
            clientBlockEntity.loadWithComponents(serverBlockEntity.getUpdateTag(registryAccess()), registryAccess());
        }
        if (serverBlockEntity.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
            clientBlockEntity.loadWithComponents(packet.getTag(), registryAccess());
        }
    }

    /** Runs, for each block entity, the ticker its block returns from getTicker. */
    public void tickBlockEntities() {
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            if (blockEntity.isRemoved()) continue;
            BlockState state = getBlockState(blockEntity.getBlockPos());
            if (state.getBlock() instanceof EntityBlock entityBlock && blockEntity.getType().isValid(state)) {
                tick(entityBlock, state, blockEntity);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tick(EntityBlock block, BlockState state, BlockEntity blockEntity) {
        BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), state, (T) blockEntity);
    }

    /** The handler that RegisterCapabilitiesEvent registered for the block entity at pos, or null. */
    public <T, C> @Nullable T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    public RecipeManager recipeAccess() {
        if (recipes == null) recipes = RecipeManager.vanilla();
        return recipes;
    }

    public PotionBrewing potionBrewing() {
        if (potionBrewing == null) potionBrewing = PotionBrewing.bootstrap();
        return potionBrewing;
    }

    public FuelValues fuelValues() {
        if (fuelValues == null) fuelValues = FuelValues.vanillaBurnTimes();
        return fuelValues;
    }

    public void dropItem(double x, double y, double z, ItemStack stack) {
        droppedItems.add(new DroppedItem(x, y, z, stack));
    }

    public List<DroppedItem> getDroppedItems() {
        return droppedItems;
    }
}
