/*
 * Runs a water-powered machine that erodes stone into cobblestone, cobblestone into gravel and
 * gravel into sand, one item per input slot every PROCESS_TIME ticks. On the server, each call to
 * tick pulls water from fluid neighbours of every connected chamber and loads erodible stacks from
 * adjacent containers. It then hands the inputs to SplitHandler when their total has changed,
 * advances each slot's progress and pushes finished outputs into the inputs of a neighbouring
 * chamber. The inventory, per-slot progress, water tank and split flag are shared with the menu
 * through ContainerData, with automation through the WorldlyContainer methods and an insert-only
 * fluid handler, and with the client through the full-save update packet. The client uses the
 * synced material code to choose the GeckoLib animation.
 */
package net.sydezo.simple_machinery.block.entity;

import com.geckolib.animatable.GeoBlockEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.instance.InstancedAnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sydezo.simple_machinery.ModBlockEntities;
import net.sydezo.simple_machinery.menu.ErosionChamberMenu;
import net.sydezo.simple_machinery.util.SplitHandler;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jetbrains.annotations.Nullable;

public class ErosionChamberBlockEntity extends BlockEntity implements GeoBlockEntity, MenuProvider, WorldlyContainer {

    /* ==================== GECKOLIB ==================== */
    private final AnimatableInstanceCache cache = new InstancedAnimatableInstanceCache(this);
    /**
     * thenPlayAndHold plays the named clip once and holds its last frame, so a material's
     * animation stays posed for as long as that material is active.
     */
    private static final RawAnimation STONE_MOVE     = RawAnimation.begin().thenPlayAndHold("Stone move ");
    private static final RawAnimation COBBLE_MOVE    = RawAnimation.begin().thenPlayAndHold("cobblestone move");
    private static final RawAnimation GRAVEL_MOVE    = RawAnimation.begin().thenPlayAndHold("Gravel Move");
    private static final RawAnimation SAND_MOVE      = RawAnimation.begin().thenPlayAndHold("Sand move");

    private String lastTriggeredAnim = null;
    private int   tickCount         = 0;
    /**
     * Recomputed at the end of each server tick from the input slots; it is saved and sent to the
     * client, where the animation controller reads it.
     */
    private int activeMaterialType = 0; // 0=none,1=stone,2=cobble,3=gravel,4=sand

    // Slots
    public static final int INPUT_START = 0;
    /**
     * Input slot i is paired with output slot OUTPUT_START + i, so slots 0..6 are inputs and 7..13
     * are their outputs.
     */
    public static final int INPUT_COUNT = 7;
    public static final int OUTPUT_START = 7;
    public static final int OUTPUT_COUNT = 7;
    /**
     * Must equal INPUT_COUNT + OUTPUT_COUNT; saving, loading and ALL_SLOTS all walk this many
     * slots.
     */
    public static final int TOTAL_SLOTS = 14;
    // Tanque (5000 mB) y consumo por operación
    public static final int TANK_CAPACITY = 5000;
    /**
     * A full 5000 mB tank covers 50 finished operations.
     */
    public static final int WATER_PER_OPERATION = 100;
    /**
     * Each of the seven slots counts its own progress, so all seven can finish in the same tick.
     */
    public static final int PROCESS_TIME = 60;   // 3 segundos a 20 TPS

    // Mapas
    private static final Map<Block, Block> EROSION_MAP = Map.of(
            Blocks.STONE,      Blocks.COBBLESTONE,
            Blocks.COBBLESTONE,Blocks.GRAVEL,
            Blocks.GRAVEL,     Blocks.SAND
    );

    // Inventario
    private final SimpleContainer inventory = new SimpleContainer(TOTAL_SLOTS) {
        // Forwards every inventory change to the block entity so the chunk is marked for saving.
        @Override
        public void setChanged() {
            super.setChanged();
            ErosionChamberBlockEntity.this.setChanged();
        }
    };

    /**
     * Ticks of progress per input slot toward PROCESS_TIME; reset to 0 whenever that slot cannot
     * run in a tick.
     */
    private final int[] progress = new int[INPUT_COUNT];
    private int waterTank = 0;
    private boolean splitMode = true;

    /**
     * Input total recorded after the last redistribution or change; step 3 of tick redistributes
     * only when the current total differs from it.
     */
    private int lastKnownInputTotal = 0;

    public ErosionChamberBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.EROSION_CHAMBER_BE.get(), pos, state);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The predicate reads activeMaterialType, which reaches the client through the update tag;
        // code 0 yields null and stops the animation.
        controllers.add(new AnimationController<>("material", 0, state -> {
            String needed = getActiveInputType();
            if (needed == null) return PlayState.STOP;

            switch (needed) {
                case "stone"      -> { state.setAnimation(STONE_MOVE);  return PlayState.CONTINUE; }
                case "cobblestone"-> { state.setAnimation(COBBLE_MOVE); return PlayState.CONTINUE; }
                case "gravel"     -> { state.setAnimation(GRAVEL_MOVE); return PlayState.CONTINUE; }
                case "sand"       -> { state.setAnimation(SAND_MOVE);   return PlayState.CONTINUE; }
                default           -> { return PlayState.STOP; }
            }
        }));
    }


    private String getActiveInputType() {
        return switch (activeMaterialType) {
            case 1 -> "stone";
            case 2 -> "cobblestone";
            case 3 -> "gravel";
            case 4 -> "sand";
            default -> null;
        };
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    // ==================== TICK ====================
    public void tick() {
        // All processing is server-side; the client only mirrors state through the update packet
        // and ContainerData.
        if (level == null || level.isClientSide()) return;

        boolean changed = false;

        // 1. Absorber agua solo desde los alimentadores (no desde cámaras)
        if (waterTank < TANK_CAPACITY) {
            // getChain includes this chamber and every face-connected chamber, so a feeder
            // touching any chamber of the group fills this chamber's tank.
            for (ErosionChamberBlockEntity chamber : getChain()) {
                if (waterTank >= TANK_CAPACITY) break;
                for (Direction dir : Direction.values()) {
                    if (waterTank >= TANK_CAPACITY) break;
                    BlockPos adjPos = chamber.worldPosition.relative(dir);
                    BlockEntity adjBe = level.getBlockEntity(adjPos);
                    // Chamber neighbours are skipped; their own fluid handler refuses extraction
                    // in any case.
                    if (adjBe instanceof ErosionChamberBlockEntity) continue; // ¡SALTAR cámaras!

                    // The capability is queried on the neighbour's face that points back at the
                    // chamber.
                    var fluidHandler = level.getCapability(Capabilities.Fluid.BLOCK, adjPos, dir.getOpposite());
                    if (fluidHandler != null) {
                        var waterResource = FluidResource.of(Fluids.WATER);
                        int needed = TANK_CAPACITY - waterTank;
                        // Closing the root transaction without commit aborts it, so a zero-amount
                        // extraction leaves the feeder unchanged.
                        try (var transaction = Transaction.openRoot()) {
                            int extracted = fluidHandler.extract(waterResource, needed, transaction);
                            if (extracted > 0) {
                                transaction.commit();
                                waterTank += extracted;
                                changed = true;
                            }
                        }
                    }
                }
            }
        }

        // 2. Cargar items de los alimentadores
        if (hasEmptyInputSlot()) {
            // Only this chamber's own neighbours feed items, not the rest of the chain.
            for (Direction dir : Direction.values()) {
                BlockPos adjPos = this.worldPosition.relative(dir);
                BlockEntity adjBe = level.getBlockEntity(adjPos);
                if (adjBe instanceof ErosionChamberBlockEntity) continue; // ¡SALTAR cámaras!

                if (adjBe instanceof Container container) {
                    for (int i = 0; i < container.getContainerSize(); i++) {
                        ItemStack stack = container.getItem(i);
                        if (!stack.isEmpty() && EROSION_MAP.containsKey(Block.byItem(stack.getItem()))) {
                            // Takes the whole stack, lets insertIntoInputs place what fits and
                            // writes the remainder back; e.g. 64 cobblestone with 20 free in a
                            // matching input and no empty slot leaves 44 in the feeder.
                            ItemStack taken = container.removeItem(i, stack.getCount());
                            insertIntoInputs(taken);
                            if (!taken.isEmpty()) container.setItem(i, taken);
                            container.setChanged();
                            changed = true;
                            // At most one stack is taken from each container per tick.
                            break;
                        }
                    }
                    // Stops visiting further neighbours once no input slot is empty.
                    if (!hasEmptyInputSlot()) break;
                }
            }
        }

        // 3. Redistribución por Split Mode
        if (splitMode) {
            int currentTotal = SplitHandler.getInputTotal(inventory, INPUT_START, INPUT_COUNT);
            // Redistribution runs only when the input total has moved, not on every tick.
            if (currentTotal != lastKnownInputTotal) {
                SplitHandler.autoRedistribute(inventory, INPUT_START, INPUT_COUNT);
                lastKnownInputTotal = SplitHandler.getInputTotal(inventory, INPUT_START, INPUT_COUNT);
            }
        }

        // 4. Procesar ranuras (erosión normal)
        for (int i = 0; i < INPUT_COUNT; i++) {
            int inputSlot = INPUT_START + i;
            int outputSlot = OUTPUT_START + i;
            ItemStack input = inventory.getItem(inputSlot);
            // A slot needs at least 100 mB before it counts; running out of water resets its
            // progress to 0 instead of pausing it.
            if (input.isEmpty() || waterTank < WATER_PER_OPERATION) {
                progress[i] = 0;
                continue;
            }

            Block resultBlock = EROSION_MAP.get(Block.byItem(input.getItem()));
            // Items without a mapping, such as sand, never progress.
            if (resultBlock == null) {
                progress[i] = 0;
                continue;
            }

            ItemStack outputStack = inventory.getItem(outputSlot);
            ItemStack resultStack = new ItemStack(resultBlock.asItem());
            // The output slot blocks the slot when it holds a different item or is full, and
            // progress is reset.
            if (!outputStack.isEmpty() &&
                    (!ItemStack.isSameItem(outputStack, resultStack) ||
                            outputStack.getCount() >= outputStack.getMaxStackSize())) {
                progress[i] = 0;
                continue;
            }

            progress[i]++;
            // The water check runs per slot; with 250 mB two slots finishing together leave 50 mB,
            // and a third slot is stopped at the check above.
            if (progress[i] >= PROCESS_TIME) {
                progress[i] = 0;
                // shrink and grow change the stacks in place without notifying the container, so
                // the changed flag below marks the block for saving.
                input.shrink(1);
                waterTank -= WATER_PER_OPERATION;
                if (outputStack.isEmpty()) {
                    inventory.setItem(outputSlot, resultStack);
                } else {
                    outputStack.grow(1);
                }
                changed = true;
            }
        }

        // 5. Transferir salida a cámara adyacente
        for (int i = 0; i < OUTPUT_COUNT; i++) {
            // transferToAdjacentChamber shrinks the output stack in place.
            ItemStack output = inventory.getItem(OUTPUT_START + i);
            if (!output.isEmpty() && transferToAdjacentChamber(output)) {
                changed = true;
            }
        }

        if (changed) {
            setChanged();
            // Recording the total here keeps this tick's own loading and processing from counting
            // as a change at next tick's step 3, so only changes made elsewhere trigger
            // redistribution.
            lastKnownInputTotal = SplitHandler.getInputTotal(inventory, INPUT_START, INPUT_COUNT);
        }


        int newType = computeActiveMaterialType();
        if (newType != activeMaterialType) {
            activeMaterialType = newType;
            // Sending a block update only when the code changes lets the client switch animation
            // without a packet every tick.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }

        tickCount++;
    }

    /**
     * The first non-empty input slot decides; e.g. slot 0 empty and slot 1 holding gravel gives 3.
     */
    private int computeActiveMaterialType() {
        for (int i = 0; i < INPUT_COUNT; i++) {
            ItemStack stack = inventory.getItem(INPUT_START + i);
            if (!stack.isEmpty()) {
                if (stack.is(Items.STONE))      return 1;
                if (stack.is(Items.COBBLESTONE))return 2;
                if (stack.is(Items.GRAVEL))     return 3;
                if (stack.is(Items.SAND))       return 4;
            }
        }
        return 0;
    }

    public int getActiveMaterialType() {
        return activeMaterialType;
    }

    /**
     * Moves an output stack into the inputs of the first neighbouring chamber with room, in
     * Direction.values() order; this lets a row of chambers carry stone on through to sand. A
     * neighbour that fed this chamber can also receive. Outputs with no mapping, such as sand, are
     * never moved. Returns true only once the whole stack has moved.
     */
    private boolean transferToAdjacentChamber(ItemStack stack) {
        if (level == null) return false;
        for (Direction dir : Direction.values()) {
            BlockPos adjPos = worldPosition.relative(dir);
            BlockEntity adjBe = level.getBlockEntity(adjPos);
            if (adjBe instanceof ErosionChamberBlockEntity other && other != this) {
                // Intentar insertar en los slots de entrada de la otra cámara
                Block resultBlock = EROSION_MAP.get(Block.byItem(stack.getItem()));
                if (resultBlock != null) {
                    for (int i = 0; i < INPUT_COUNT; i++) {
                        ItemStack otherSlot = other.inventory.getItem(INPUT_START + i);
                        if (otherSlot.isEmpty()) {
                            // An empty input slot takes the whole remaining stack, so the method
                            // can end here.
                            other.inventory.setItem(INPUT_START + i, stack.split(stack.getCount()));
                            other.setChanged();
                            return true;
                        } else if (ItemStack.isSameItemSameComponents(otherSlot, stack) &&
                                otherSlot.getCount() < otherSlot.getMaxStackSize()) {
                            int space = otherSlot.getMaxStackSize() - otherSlot.getCount();
                            int toMove = Math.min(space, stack.getCount());
                            otherSlot.grow(toMove);
                            stack.shrink(toMove);
                            other.setChanged();
                            if (stack.isEmpty()) return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean hasEmptyInputSlot() {
        // Checks only slots 0..6; outputs do not count.
        for (int i = 0; i < INPUT_COUNT; i++) if (inventory.getItem(INPUT_START + i).isEmpty()) return true;
        return false;
    }

    /**
     * Fills matching partial slots and the first empty slot in slot order; an empty slot takes the
     * whole remainder. Anything that fits nowhere stays in the passed stack for the caller to
     * return.
     */
    private void insertIntoInputs(ItemStack stack) {
        for (int i = 0; i < INPUT_COUNT && !stack.isEmpty(); i++) {
            ItemStack slot = inventory.getItem(INPUT_START + i);
            if (slot.isEmpty()) {
                inventory.setItem(INPUT_START + i, stack.split(stack.getCount()));
            } else if (ItemStack.isSameItemSameComponents(slot, stack) &&
                    slot.getCount() < slot.getMaxStackSize()) {
                int space = slot.getMaxStackSize() - slot.getCount();
                int toMove = Math.min(space, stack.getCount());
                slot.grow(toMove);
                stack.shrink(toMove);
            }
        }
    }

    /**
     * Breadth-first search over face-adjacent positions starting here; non-chamber positions are
     * marked visited but not expanded. It runs each tick while the tank is not full, so its cost
     * grows with the size of the group.
     */
    private List<ErosionChamberBlockEntity> getChain() {
        List<ErosionChamberBlockEntity> chain = new ArrayList<>();
        Set<BlockPos> visited = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(worldPosition);
        visited.add(worldPosition);

        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof ErosionChamberBlockEntity chamber) {
                chain.add(chamber);
                for (Direction dir : Direction.values()) {
                    BlockPos next = pos.relative(dir);
                    if (visited.add(next)) queue.add(next);
                }
            }
        }
        return chain;
    }

    public void toggleSplitMode() {
        splitMode = !splitMode;
        // Turning split mode on redistributes at once; setting -1 makes the next tick's total
        // comparison see a change.
        if (splitMode) SplitHandler.redistributeAll(inventory, INPUT_START, INPUT_COUNT);
        lastKnownInputTotal = -1;
        setChanged();
    }

    public boolean isSplitMode() { return splitMode; }
    public int getWaterTank() { return waterTank; }
    public SimpleContainer getInventory() { return inventory; }

    /**
     * Indexes 0..6 are slot progress, 7 is the split flag as 0 or 1 and 8 is the water amount.
     * Each call returns a new view over the live fields, and set writes straight into them.
     */
    public ContainerData getContainerData() {
        return new ContainerData() {
            public int get(int index) {
                if (index < INPUT_COUNT) return progress[index];
                if (index == 7) return splitMode ? 1 : 0;
                if (index == 8) return waterTank;
                return 0;
            }
            public void set(int index, int value) {
                if (index < INPUT_COUNT) progress[index] = value;
                else if (index == 7) splitMode = value != 0;
                else if (index == 8) waterTank = value;
            }
            public int getCount() { return 9; }
        };
    }

    public Component getDisplayName() {
        return Component.translatable("block.simple_machinery.erosion_chamber");
    }

    @Nullable
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInv, Player player) {
        // The menu gets this block entity and reads inventory and ContainerData through it.
        return new ErosionChamberMenu(containerId, playerInv, this);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        for (int i = 0; i < TOTAL_SLOTS; i++) {
            ItemStack stack = inventory.getItem(i);
            // Only non-empty slots are written; loading treats a missing key as an empty slot.
            if (!stack.isEmpty()) output.store("Slot" + i, ItemStack.CODEC, stack);
        }
        for (int i = 0; i < INPUT_COUNT; i++) output.putInt("Progress" + i, progress[i]);
        output.putInt("WaterTank", waterTank);
        output.putBoolean("SplitMode", splitMode);
        output.putInt("ActiveMaterial", activeMaterialType);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        for (int i = 0; i < TOTAL_SLOTS; i++) {
            // A slot missing from the tag was empty when saved, so a client update clears it too.
            inventory.setItem(i, input.read("Slot" + i, ItemStack.CODEC).orElse(ItemStack.EMPTY));
        }
        for (int i = 0; i < INPUT_COUNT; i++) progress[i] = input.getIntOr("Progress" + i, 0);
        waterTank = input.getIntOr("WaterTank", 0);
        splitMode = input.getBooleanOr("SplitMode", true);
        // Missing keys load as an empty tank, split mode on and no active material.
        activeMaterialType = input.getIntOr("ActiveMaterial", 0);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet carries getUpdateTag, so clients receive the full inventory, tank, progress
        // and material code.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // A full save without metadata is the update tag, so loadAdditional runs on the client
        // with the same keys.
        return saveWithoutMetadata(registries);
    }

    // === WorldlyContainer ===
    private static final int[] ALL_SLOTS = {0,1,2,3,4,5,6,7,8,9,10,11,12,13};

    @Override
    public int[] getSlotsForFace(Direction side) {
        return ALL_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction direction) {
        // Automation may insert only into input slots and only erodible items.
        if (slot < INPUT_START || slot >= INPUT_START + INPUT_COUNT) return false;
        if (!EROSION_MAP.containsKey(Block.byItem(stack.getItem()))) return false;
        if (!splitMode) return true;
        // En split mode, solo el slot con menor cantidad
        return slot == SplitHandler.getMinSlot(inventory, INPUT_START, INPUT_COUNT);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction direction) {
        // Any slot from 7 upward, meaning outputs 7..13, can be extracted.
        return slot >= OUTPUT_START;
    }

    /**
     * The container methods delegate to the inner inventory, so its setChanged override still
     * applies.
     */
    @Override public int getContainerSize() { return inventory.getContainerSize(); }
    @Override public boolean isEmpty() { return inventory.isEmpty(); }
    @Override public ItemStack getItem(int slot) { return inventory.getItem(slot); }
    @Override public ItemStack removeItem(int slot, int amount) { return inventory.removeItem(slot, amount); }
    @Override public ItemStack removeItemNoUpdate(int slot) { return inventory.removeItemNoUpdate(slot); }
    @Override public void setItem(int slot, ItemStack stack) { inventory.setItem(slot, stack); }
    @Override public boolean stillValid(Player player) { return true; }
    @Override public void clearContent() { inventory.clearContent(); }

    /** Journals waterTank, so a transaction that is aborted takes its inserted water back out. */
    private final SnapshotJournal<Integer> waterJournal = new SnapshotJournal<>() {
        @Override protected Integer createSnapshot() { return waterTank; }
        @Override protected void revertToSnapshot(Integer snapshot) { waterTank = snapshot; }
        // Marks the block entity for saving once the outermost transaction commits.
        @Override protected void onRootCommit(Integer originalState) { ErosionChamberBlockEntity.this.setChanged(); }
    };

    /**
     * A single water tank that accepts insertion and refuses extraction, so pipes and other
     * chambers cannot drain it.
     */
    public ResourceHandler<FluidResource> getFluidHandler() {
        return new ResourceHandler<>() {
            @Override public int size() { return 1; }

            @Override public FluidResource getResource(int index) {
                return FluidResource.of(Fluids.WATER);
            }

            @Override public long getAmountAsLong(int index) { return waterTank; }
            @Override public long getCapacityAsLong(int index, FluidResource resource) { return TANK_CAPACITY; }
            @Override public boolean isValid(int index, FluidResource resource) { return resource.getFluid().equals(Fluids.WATER); }

            @Override
            public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) {
                if (!resource.getFluid().equals(Fluids.WATER)) return 0;
                int space = TANK_CAPACITY - waterTank;
                // Partial fills are allowed: with 4900 mB stored, an offer of 1000 inserts 100.
                int toInsert = Math.min(amount, space);
                if (toInsert <= 0) return 0;
                // The snapshot must be taken before waterTank changes so an aborted transaction
                // can restore the old amount.
                waterJournal.updateSnapshots(transaction);
                waterTank += toInsert;
                return toInsert;
            }

            @Override
            public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
                return 0;
            }
        };
    }

    // Añadir agua desde un cubo (1000 mB = 1 cubo)
    public boolean addWaterBucket() {
        // Accepts only a whole bucket that fits: 4000 mB goes to 5000, while 4500 mB is refused.
        if (waterTank + 1000 > TANK_CAPACITY) return false; // no hay espacio
        waterTank += 1000;
        setChanged();
        return true;
    }
}
