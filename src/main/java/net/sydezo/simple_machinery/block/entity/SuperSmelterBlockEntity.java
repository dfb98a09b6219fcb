/*
 * Runs a fuel-burning smelter that joins with touching copies of itself into a group, counted up
 * to nine members. The member that is lowest by BlockPos ordering acts as master and runs the
 * whole tick. Each server tick, the master reloads energy from its energy handler and pulls fuel
 * from containers under the group. It then burns fuel into RF, optionally evens out its nine input
 * slots, and advances nine parallel smelting lanes, each feeding its own output slot. Container,
 * hopper and energy access on any member is routed to the master's inventory and handler, so the
 * group shares one store. Group members and master stay cached until recalculateGroup runs, and
 * GeckoLib animations are triggered across the whole group when smelting starts or stops.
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
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import net.sydezo.simple_machinery.ModBlockEntities;
import net.sydezo.simple_machinery.menu.SuperSmelterMenu;
import net.sydezo.simple_machinery.util.NeighborCache;
import net.sydezo.simple_machinery.util.SplitHandler;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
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
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.energy.SimpleEnergyHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jetbrains.annotations.Nullable;

public class SuperSmelterBlockEntity extends BlockEntity implements GeoBlockEntity, MenuProvider, WorldlyContainer {

    // --- Animáció cache ---
    private final AnimatableInstanceCache cache = new InstancedAnimatableInstanceCache(this);

    /**
     * Both animations play once and hold their last frame; they only start through
     * triggerGroupAnim, because the controller's own state handler never plays anything.
     */
    private static final RawAnimation RUNNING = RawAnimation.begin().thenPlayAndHold("running");
    private static final RawAnimation STOPPED = RawAnimation.begin().thenPlayAndHold("stopped");

    /**
     * Last smelting state the animation was set for; tick compares against it so animations are
     * triggered only on a change.
     */
    private boolean wasRunning = false;
    /**
     * Counts master ticks only; it gates fuel pulling to every tenth tick and delays the first
     * animation decision until the fifth tick.
     */
    private int tickCount = 0;

    // --- Slot konstansok ---
    public static final int INPUT_START = 0;
    /**
     * Input slot i (0 to 8) is smelted into output slot OUTPUT_START + i (9 to 17), so the two
     * ranges must keep the same length.
     */
    public static final int INPUT_COUNT = 9;
    public static final int OUTPUT_START = 9;
    public static final int OUTPUT_COUNT = 9;
    /**
     * The single fuel slot sits after both ranges, which is why TOTAL_SLOTS is 19.
     */
    public static final int FUEL_SLOT = 18;
    public static final int TOTAL_SLOTS = 19;

    // --- Energia ---
    public static final int ENERGY_CAPACITY = 1_000_000;
    /**
     * Charged per item when a smelt completes, so a finished batch of 3 costs 600 RF.
     */
    public static final int RF_PER_SMELT = 200;
    public static final int RF_PER_COAL = 1600;

    // --- Szükséges értékek ---
    public static final int BASE_SMELT_TIME = 100;

    // --- Fuel égési ciklus hossza tickben ---
    public static final int COAL_BURN_TIME = 200;

    /**
     * Caps the counted group size, so smelt time never drops below 100 - 8 * 10 = 20 ticks and a
     * batch never exceeds 9 items.
     */
    public static final int MAX_GROUP_SIZE = 9;

    // --- Inventory ---
    private final SimpleContainer inventory = new SimpleContainer(TOTAL_SLOTS) {
        // Forwards every content change to the block entity so it is marked dirty and saved,
        // including changes made by hoppers and menus through the Container wrapper methods.
        @Override
        public void setChanged() {
            super.setChanged();
            SuperSmelterBlockEntity.this.setChanged();
        }
    };

    /**
     * Working copy of the stored RF; tick reloads it from energyStorage at its start and writes it
     * back after each change, so energyStorage holds the value between ticks.
     */
    private int energy = 0;
    /**
     * Ticks of progress per input lane; reset to 0 whenever a lane has nothing it can smelt.
     */
    private final int[] progress = new int[INPUT_COUNT];
    /**
     * When true, inputs are kept evenly spread by SplitHandler and hoppers may only insert into
     * the slot SplitHandler reports as the minimum.
     */
    private boolean splitMode = true;

    // --- Égési állapot ---
    private int burnProgress = 0;           // Hány tick égett eddig
    /**
     * Set to RF per item times items consumed when a burn starts; zero means no burn is running
     * and a new one may begin.
     */
    private int currentBurnRF = 0;          // Teljes RF az aktuális fuel csomagból

    // --- Group-aware state ---
    private int cachedGroupSize = 1;
    /**
     * False until tick or recalculateGroup first computes cachedGroupSize, which needs the level
     * to be set.
     */
    private boolean groupInitialized = false;
    private int groupCheckTimer = 0;
    /**
     * Input total after the last redistribution or smelt; a different total on a later tick means
     * items arrived or left from outside, which triggers a redistribution.
     */
    private int lastKnownInputTotal = 0;
    /**
     * Positions of all connected smelters including this one; null until first needed and cleared
     * only by recalculateGroup.
     */
    private Set<BlockPos> cachedGroupPositions = null;
    /**
     * Follows the same caching rule as cachedGroupPositions.
     */
    private SuperSmelterBlockEntity cachedMaster = null;
    /**
     * Supplies the item handler below this block for pullFuelFromAdjacent; onNeighborChanged
     * invalidates it so a changed block below is looked up again.
     */
    private final NeighborCache neighborCache;

    public SuperSmelterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SUPER_SMELTER_BE.get(), pos, state);
        this.neighborCache = new NeighborCache(pos);
    }

    public void onNeighborChanged() {
        neighborCache.invalidate();
    }

    /**
     * Server-only main loop. Every member computes its group size once, but only the master
     * continues, using its own slots, energy and fuel for the whole group.
     */
    public void tick() {
        if (level == null || level.isClientSide()) return;

        boolean changed = false;
        boolean anySmelting = false;

        // Done here rather than in the constructor because calculateGroupSize needs the level,
        // which the constructor does not have.
        if (!groupInitialized) {
            cachedGroupSize = calculateGroupSize();
            groupInitialized = true;
        }

        // Non-masters stop here, so only the master burns fuel, smelts and drives the animation.
        if (getMaster() != this) return;

        int groupSize = cachedGroupSize;

        // --- Csoportméret szerinti olvasztási idő, adag és kapacitás ---
        int smeltTime = BASE_SMELT_TIME - ((groupSize - 1) * 10);
        int batchSize = groupSize;
        int energyCost = RF_PER_SMELT * batchSize;
        int totalCapacity = ENERGY_CAPACITY * groupSize;
        // Reloaded every tick because external inserts and addEnergy change energyStorage between
        // ticks.
        energy = energyStorage.getAmountAsInt();

        // --- FUEL PULLAS ---
        ItemStack currentFuel = inventory.getItem(FUEL_SLOT);
        if ((currentFuel.isEmpty() || currentFuel.getCount() < currentFuel.getMaxStackSize())
                && tickCount % 10 == 0) {
            pullFuelFromAdjacent();

            // Then every other member whose block below is not a smelter, that is the bottom of a
            // stack, pulls from what sits under it into the master's fuel slot.
            if (groupSize > 1) {
                for (BlockPos pos : getGroupPositions()) {
                    if (pos.equals(worldPosition)) continue;
                    BlockPos belowPos = pos.below();
                    BlockEntity belowBe = level.getBlockEntity(belowPos);
                    if (belowBe instanceof SuperSmelterBlockEntity) continue;

                    // Re-read on each pass because an earlier pull may have put a new stack in the
                    // slot; an empty slot counts as 64 free.
                    currentFuel = inventory.getItem(FUEL_SLOT);
                    int space = currentFuel.isEmpty() ? 64 : currentFuel.getMaxStackSize() - currentFuel.getCount();
                    if (space <= 0) break;

                    if (belowBe instanceof Container container) {
                        // A successful pull from a plain container skips the capability lookup for
                        // that position.
                        if (pullFuelFromContainer(container, currentFuel, space)) continue;
                    }

                    // Tries the handler for the top face first, then the side-less handler.
                    ResourceHandler<ItemResource> handler = level.getCapability(Capabilities.Item.BLOCK, belowPos, Direction.UP);
                    if (handler == null) {
                        handler = level.getCapability(Capabilities.Item.BLOCK, belowPos, null);
                    }
                    if (handler != null) {
                        pullFuelFromHandler(handler, currentFuel, space);
                    }
                }
            }
        }

        // --- TEAM-WIDE FUEL SHARING ---
        if (groupSize > 1) {
            // If the master's fuel slot is empty, the whole fuel stack of the first member found
            // with fuel is moved over, so fuel held in other members still feeds the master.
            ItemStack myFuel = inventory.getItem(FUEL_SLOT);
            if (myFuel.isEmpty()) {
                for (BlockPos pos : getGroupPositions()) {
                    if (pos.equals(worldPosition)) continue;
                    BlockEntity be = level.getBlockEntity(pos);
                    if (be instanceof SuperSmelterBlockEntity other) {
                        ItemStack otherFuel = other.inventory.getItem(FUEL_SLOT);
                        if (!otherFuel.isEmpty()) {
                            // Copy first, then clear the source, so the stack ends up in exactly
                            // one slot.
                            inventory.setItem(FUEL_SLOT, otherFuel.copy());
                            other.inventory.setItem(FUEL_SLOT, ItemStack.EMPTY);
                            break;
                        }
                    }
                }
            }
        }

        // --- FUEL BURN LOGIKA (tick alapú) ---
        ItemStack fuel = inventory.getItem(FUEL_SLOT);

        // A running burn feeds RF each tick; a new burn starts only once currentBurnRF is back to
        // zero. Example: 3 coal at 1600 RF each gives 4800 RF, paid out at 24 RF per tick for 200
        // ticks.
        if (currentBurnRF > 0) {
            // Van égő fuel — égetünk
            burnProgress++;

            // Minden tickben kiadjuk az RF-et egyenletesen
            // 200 tick alatt 1600 RF = 8 RF/tick (szenesnél)
            // Legalább 1 RF/tick
            int burnTime = COAL_BURN_TIME;
            // Integer division: a 1500 RF burn gives 7 RF per tick, 1400 over the cycle, while a
            // very small burn still gives at least 1 per tick.
            int rfPerTick = currentBurnRF / burnTime;
            if (rfPerTick < 1) rfPerTick = 1;

            // Energia hozzáadás
            int toAdd = Math.min(rfPerTick, totalCapacity - energy);
            // Clamped to the group capacity left; the burn clock keeps advancing when nothing
            // fits, so a full store lets the cycle run out without adding RF.
            if (toAdd > 0) {
                energy += toAdd;
                energyStorage.set(energy);
                changed = true;
            }
            // The burn always ends after COAL_BURN_TIME ticks, whatever the fuel's own burn time,
            // and a later tick may then start a new one.
            if (burnProgress >= burnTime) {
                // Ennyi égés kész
                burnProgress = 0;
                currentBurnRF = 0;
                // Következő burn ciklusban újraolvassa a fuel slotot
            }
        } else if (energy < (ENERGY_CAPACITY * groupSize) && !fuel.isEmpty() && isFuel(fuel)) {
            // Nincs égésben CSAK ha van hely — új égési ciklus
            int rfPerItem = getFuelRF(fuel);
            // One item is consumed per group member, or fewer if the slot holds less: a group of 4
            // with 2 coal burns both.
            int toBurn = Math.min(groupSize, fuel.getCount());
            if (rfPerItem > 0 && toBurn > 0) {
                currentBurnRF = rfPerItem * toBurn;  // Csak amennyit a fuelslot tartalmaz
                burnProgress = 0;
                // The copy is needed because shrinking a one-item stack leaves it empty, after
                // which its item can no longer be checked.
                ItemStack before = fuel.copy();
                fuel.shrink(toBurn);

                // Vödröt cserélünk ha lávát égettünk
                if (before.is(Items.LAVA_BUCKET)) {
                    // A lava bucket leaves an empty bucket in the fuel slot, which
                    // canTakeItemThroughFace lets hoppers remove.
                    inventory.setItem(FUEL_SLOT, new ItemStack(Items.BUCKET));
                }
                changed = true;
            }
        }

        // --- AUTO REDISTRIBÁLÁS ---
        if (splitMode) {
            // Redistributes only when the input total has moved since the last check, not on every
            // tick.
            int currentTotal = SplitHandler.getInputTotal(inventory, INPUT_START, INPUT_COUNT);
            if (currentTotal != lastKnownInputTotal) {
                SplitHandler.autoRedistribute(inventory, INPUT_START, INPUT_COUNT);
                // Stored after redistributing so the same total does not trigger the
                // redistribution again.
                lastKnownInputTotal = SplitHandler.getInputTotal(inventory, INPUT_START, INPUT_COUNT);
            }
        }

        // --- FŐ OLVASZTÁSI CIKLUS ---
        for (int i = 0; i < INPUT_COUNT; i++) {
            // Each lane smelts input slot i into output slot OUTPUT_START + i on its own progress
            // counter.
            ItemStack input = inventory.getItem(INPUT_START + i);
            if (input.isEmpty()) { progress[i] = 0; continue; }

            RecipeHolder<?> recipeHolder = getRecipeFor(input);
            if (recipeHolder == null) { progress[i] = 0; continue; }

            @SuppressWarnings("unchecked")
            Recipe<SingleRecipeInput> rawRecipe = (Recipe<SingleRecipeInput>) recipeHolder.value();
            // Only the item and components of the result matter; the output count is set by
            // toSmelt, so each input item yields one output item.
            ItemStack result = rawRecipe.assemble(new SingleRecipeInput(input));

            ItemStack output = inventory.getItem(OUTPUT_START + i);
            // A lane whose output holds a different item or is full waits with its progress reset.
            if (!output.isEmpty() && (!ItemStack.isSameItemSameComponents(output, result) || output.getCount() >= output.getMaxStackSize())) {
                progress[i] = 0;
                continue;
            }

            int available = input.getCount();
            // Example: batch 3 with 5 inputs and the output at 62 of 64 gives min(3, 5) = 3, then
            // min(3, 2) = 2 items.
            int toSmelt = Math.min(batchSize, available);
            if (toSmelt <= 0) { progress[i] = 0; continue; }

            if (!output.isEmpty()) {
                int outputSpace = output.getMaxStackSize() - output.getCount();
                toSmelt = Math.min(toSmelt, outputSpace);
                if (toSmelt <= 0) { progress[i] = 0; continue; }
            }

            int actualCost = RF_PER_SMELT * toSmelt;
            // Progress advances only while the store covers the full cost, and RF is taken only
            // when the smelt completes, so lanes finishing earlier in the loop can leave a later
            // lane stalled.
            if (energy >= actualCost) {
                progress[i]++;
                anySmelting = true;
                if (progress[i] >= smeltTime) {
                    progress[i] = 0;
                    energy -= actualCost;
                    energyStorage.set(energy);
                    // input is the live slot stack, so shrinking it edits the inventory directly.
                    input.shrink(toSmelt);
                    if (output.isEmpty()) {
                        inventory.setItem(OUTPUT_START + i, result.copyWithCount(toSmelt));
                    } else {
                        output.grow(toSmelt);
                    }
                    changed = true;
                }
            }
            // Ha nincs elég energia, a progress csak áll, nem növekszik
        }

        if (changed) {
            setChanged();
            // Records the post-smelt total so items consumed by smelting are not mistaken for
            // outside changes at the next redistribution check.
            lastKnownInputTotal = SplitHandler.getInputTotal(inventory, INPUT_START, INPUT_COUNT);
        }

        // --- Animáció ---
        tickCount++;
        // The first decision waits until the fifth master tick; before it, no animation is
        // triggered at all.
        if (tickCount == 5) {
            // Első alkalom: csak futás esetén indítunk animációt
            if (anySmelting) {
                triggerGroupAnim("running");
            }
            // stopped-nál nem hívjuk!
            wasRunning = anySmelting;
            return;
        }
        if (tickCount <= 5) return;

        // From then on, animations fire only on a change between smelting and idle.
        if (anySmelting && !wasRunning) {
            triggerGroupAnim("running");
        } else if (!anySmelting && wasRunning) {
            triggerGroupAnim("stopped");
        }
        // Ha anySmelting == wasRunning, semmi nem történik

        wasRunning = anySmelting;
    }

    /**
     * Triggers the named animation on the smelter controller of this block and of every other
     * loaded member, so the whole group animates together.
     */
    private void triggerGroupAnim(String anim) {
        triggerAnim("smelter", anim);
        if (level != null) {
            for (BlockPos pos : getGroupPositions()) {
                if (pos.equals(worldPosition)) continue;
                BlockEntity be = level.getBlockEntity(pos);
                if (be instanceof SuperSmelterBlockEntity other) {
                    other.triggerAnim("smelter", anim);
                }
            }
        }
    }

    // --- Recipe segédmetódusok ---
    private RecipeHolder<?> getRecipeFor(ItemStack input) {
        // Returns null on the client. Smelting recipes are checked before blasting and then
        // smoking, so an item with several recipes gets the smelting result.
        if (level == null || level.isClientSide()) return null;
        RecipeManager rm = ((ServerLevel) level).recipeAccess();
        SingleRecipeInput singleInput = new SingleRecipeInput(input);

        var result = rm.getRecipeFor(RecipeType.SMELTING, singleInput, level);
        if (result.isPresent()) return result.get();

        var blast = rm.getRecipeFor(RecipeType.BLASTING, singleInput, level);
        if (blast.isPresent()) return blast.get();

        var smoke = rm.getRecipeFor(RecipeType.SMOKING, singleInput, level);
        if (smoke.isPresent()) return smoke.get();

        return null;
    }

    private void autoRedistribute() {
        SplitHandler.autoRedistribute(inventory, INPUT_START, INPUT_COUNT);
    }

    public void toggleSplitMode() {
        splitMode = !splitMode;
        if (splitMode) SplitHandler.redistributeAll(inventory, INPUT_START, INPUT_COUNT);
        // -1 is never a real total, so the next tick's check always runs the redistribution.
        lastKnownInputTotal = -1;
        setChanged();
    }

    private void redistributeInputs() {
        SplitHandler.redistributeAll(inventory, INPUT_START, INPUT_COUNT);
    }

    // --- Getterek ---
    public boolean isSplitMode() { return splitMode; }
    /**
     * Returns this block's field, which tick updates only on the master.
     */
    public int getEnergy() { return energy; }
    public int getGroupSize() { return cachedGroupSize; }

    /**
     * Clears this block's caches and recounts, then gives every other member the new size and
     * clears their caches so they rebuild positions and master on next use. Only this method
     * clears the caches.
     */
    public void recalculateGroup() {
        cachedGroupPositions = null;
        cachedMaster = null;
        cachedGroupSize = calculateGroupSize();
        groupInitialized = true;
        if (level != null) {
            for (BlockPos pos : getGroupPositions()) {
                if (pos.equals(worldPosition)) continue;
                BlockEntity be = level.getBlockEntity(pos);
                if (be instanceof SuperSmelterBlockEntity other) {
                    other.cachedGroupSize = cachedGroupSize;
                    other.groupInitialized = true;
                    other.cachedGroupPositions = null;
                    other.cachedMaster = null;
                }
            }
        }
    }

    public void addEnergy(int amount) {
        // Goes into the handler, which the next tick reloads energy from.
        energy = Math.min(ENERGY_CAPACITY * cachedGroupSize, energyStorage.getAmountAsInt() + amount);
        energyStorage.set(energy);
        setChanged();
    }
    public SimpleContainer getInventory() { return inventory; }

    // --- Csoport logika ---
    public int calculateGroupSize() {
        if (level == null) return 1;
        // Speed, batch and energy stop growing at MAX_GROUP_SIZE members.
        return Math.min(getGroupPositions().size(), MAX_GROUP_SIZE);
    }

    /**
     * Breadth-first search through the six neighbours of each smelter found; the result includes
     * this block and is cached. Without a level, only this block is returned.
     */
    private Set<BlockPos> getGroupPositions() {
        if (cachedGroupPositions != null) return cachedGroupPositions;
        Set<BlockPos> visited = new HashSet<>();
        if (level == null) {
            visited.add(worldPosition);
            cachedGroupPositions = visited;
            return visited;
        }
        Deque<BlockPos> queue = new ArrayDeque<>();
        queue.add(worldPosition);
        visited.add(worldPosition);
        // The whole connected group is searched, so every member finds the same master.
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            for (Direction dir : Direction.values()) {
                BlockPos neighbor = pos.relative(dir);
                if (!visited.contains(neighbor) && level.getBlockEntity(neighbor) instanceof SuperSmelterBlockEntity) {
                    visited.add(neighbor);
                    queue.add(neighbor);
                }
            }
        }
        cachedGroupPositions = visited;
        return visited;
    }

    /**
     * Starts from this block and keeps the member lowest by BlockPos.compareTo; the result is
     * cached until recalculateGroup clears it.
     */
    public SuperSmelterBlockEntity getMaster() {
        if (cachedMaster != null) return cachedMaster;
        if (level == null) return this;
        SuperSmelterBlockEntity master = this;
        for (BlockPos pos : getGroupPositions()) {
            if (pos.equals(worldPosition)) continue;
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof SuperSmelterBlockEntity smelter) {
                if (pos.compareTo(master.worldPosition) < 0) master = smelter;
            }
        }
        cachedMaster = master;
        return master;
    }

    // --- SimpleEnergyHandler (Transfer API) ---
    private final SimpleEnergyHandler energyStorage =
            new SimpleEnergyHandler(9_000_000, 9_000_000, 0) {
                // The reported capacity follows the current group size, while the fixed 9,000,000
                // passed above equals ENERGY_CAPACITY times MAX_GROUP_SIZE, the largest group
                // capacity.
                @Override
                public long getCapacityAsLong() {
                    return (long) ENERGY_CAPACITY * cachedGroupSize;
                }

                @Override
                public int insert(int amount, TransactionContext transaction) {
                    // Trims an insert to the space left under the group capacity: a single block
                    // holding 999,900 RF cuts an insert of 500 down to 100.
                    long cap = (long) ENERGY_CAPACITY * cachedGroupSize;
                    int space = (int)(cap - getAmountAsLong());
                    int toInsert = Math.min(amount, space);
                    if (toInsert <= 0) return 0;
                    return super.insert(toInsert, transaction);
                }
            };

    /**
     * On the server, non-masters hand out the master's handler, so RF delivered to any member
     * lands in the store that tick reads.
     */
    public SimpleEnergyHandler getEnergyStorage() {
        if (level != null && !level.isClientSide()) {
            SuperSmelterBlockEntity master = getMaster();
            if (master != this) {
                return master.energyStorage;
            }
        }
        return energyStorage;
    }

    // --- ContainerData ---
    public ContainerData getContainerData() {
        // Index layout: 0 to 8 lane progress, 9 energy in thousands, 10 split flag, 11 burn ticks,
        // 12 burn length, 13 group size, 14 smelt time.
        return new ContainerData() {
            @Override public int get(int index) {
                if (index < INPUT_COUNT) return progress[index];
                // Sent in thousands, so 1,234,567 RF shows as 1234.
                if (index == INPUT_COUNT) return energy / 1000;
                if (index == INPUT_COUNT + 1) return splitMode ? 1 : 0;
                if (index == INPUT_COUNT + 2) return burnProgress;
                if (index == INPUT_COUNT + 3) return COAL_BURN_TIME;
                // A cached size of 1 is recounted live rather than trusted.
                if (index == INPUT_COUNT + 4) return cachedGroupSize > 1 ? cachedGroupSize : calculateGroupSize();
                if (index == INPUT_COUNT + 5) return BASE_SMELT_TIME - ((cachedGroupSize - 1) * 10);
                return 0;
            }
            @Override public void set(int index, int value) {
                // Only indices up to 11 are writable; energy is rebuilt from thousands, so any
                // remainder below 1000 is dropped.
                if (index < INPUT_COUNT) progress[index] = value;
                else if (index == INPUT_COUNT) energy = value * 1000;
                else if (index == INPUT_COUNT + 1) splitMode = value != 0;
                else if (index == INPUT_COUNT + 2) burnProgress = value;
            }
            @Override public int getCount() { return INPUT_COUNT + 6; }
        };
    }

    @Override
    public Component getDisplayName() { return Component.translatable("block.simple_machinery.super_smelter"); }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInv, Player player) {
        // The menu gets this block, whose Container methods forward to the master's inventory.
        return new SuperSmelterMenu(containerId, playerInv, this);
    }

    // --- NBT mentés/betöltés (Value API) ---
    @Override
    protected void saveAdditional(ValueOutput output) {
        // Only non-empty slots are written, each under its own key, Slot0 to Slot18.
        super.saveAdditional(output);
        for (int i = 0; i < TOTAL_SLOTS; i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) {
                output.store("Slot" + i, ItemStack.CODEC, stack);
            }
        }
        output.putInt("Energy", energy);
        output.putBoolean("SplitMode", splitMode);
        for (int i = 0; i < INPUT_COUNT; i++) {
            output.putInt("Progress" + i, progress[i]);
        }
        output.putInt("BurnProgress", burnProgress);
        output.putInt("BurnRF", currentBurnRF);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        for (int i = 0; i < TOTAL_SLOTS; i++) {
            int slot = i;
            input.read("Slot" + i, ItemStack.CODEC)
                    .ifPresent(stack -> inventory.setItem(slot, stack));
        }
        energy = input.getIntOr("Energy", 0);
        // Loaded energy also goes into the handler, because tick takes its energy from there.
        energyStorage.set(energy);
        splitMode = input.getBooleanOr("SplitMode", true);
        for (int i = 0; i < INPUT_COUNT; i++) {
            progress[i] = input.getIntOr("Progress" + i, 0);
        }
        burnProgress = input.getIntOr("BurnProgress", 0);
        currentBurnRF = input.getIntOr("BurnRF", 0);
    }

    // --- WorldlyContainer (hopper) ---
    private static final int[] ALL_SLOTS = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18};
    /**
     * The bottom face exposes outputs and the fuel slot, so hoppers below can pull results and
     * empty buckets; other faces expose all 19 slots.
     */
    private static final int[] BOTTOM_SLOTS = {9,10,11,12,13,14,15,16,17,18};

    @Override public int[] getSlotsForFace(Direction side) {
        if (side == Direction.DOWN) return BOTTOM_SLOTS;
        return ALL_SLOTS;
    }

    /**
     * Inputs refuse the bottom face; the fuel slot accepts only what the level's fuel table lists,
     * and outputs accept nothing.
     */
    @Override public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction direction) {
        if (slot >= INPUT_START && slot < INPUT_START + INPUT_COUNT) {
            if (direction == Direction.DOWN) return false;
            if (!getMaster().splitMode) return true;
            // In split mode, only the slot SplitHandler reports as the minimum accepts items, so
            // hoppers fill the inputs evenly. The inputs are the master's, as is the mode.
            return slot == SplitHandler.getMinSlot(getMasterInventory(), INPUT_START, INPUT_COUNT);
        } else if (slot == FUEL_SLOT) {
            return isFuel(stack);
        }
        return false;
    }

    private boolean isFuel(ItemStack stack) {
        if (level == null) return false;
        return level.fuelValues().isFuel(stack);
    }

    private int getFuelRF(ItemStack stack) {
        if (level == null) return 0;
        int burnTicks = level.fuelValues().burnDuration(stack);
        if (burnTicks <= 0) return 0;
        // Multiplying and dividing by RF_PER_COAL cancel out, so an item yields its burn duration
        // as RF, 1600 for coal, spread over COAL_BURN_TIME ticks.
        return (burnTicks * RF_PER_COAL) / RF_PER_COAL;
    }

    /**
     * Fills the master's fuel slot from the block directly below, first as a plain Container, then
     * through the item handler from neighborCache; a smelter below is skipped because it belongs
     * to the group.
     */
    private void pullFuelFromAdjacent() {
        if (level == null) return;
        ItemStack currentFuel = inventory.getItem(FUEL_SLOT);
        int space = currentFuel.isEmpty() ? 64 : currentFuel.getMaxStackSize() - currentFuel.getCount();
        if (space <= 0) return;

        BlockPos belowPos = worldPosition.below();
        BlockEntity belowBe = level.getBlockEntity(belowPos);
        if (belowBe instanceof SuperSmelterBlockEntity) return;

        if (belowBe instanceof Container container) {
            if (pullFuelFromContainer(container, currentFuel, space)) return;
        }

        ResourceHandler<ItemResource> handler = neighborCache.getItemHandler(level, Direction.DOWN);
        if (handler != null) {
            pullFuelFromHandler(handler, currentFuel, space);
        }
    }

    /**
     * Takes from the first slot holding fuel that matches the current fuel, or any fuel when the
     * slot is empty, up to space; one slot per call. Returns true if anything moved.
     */
    private boolean pullFuelFromContainer(Container container, ItemStack currentFuel, int space) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack slot = container.getItem(i);
            if (!slot.isEmpty() && isFuel(slot) && (currentFuel.isEmpty() || ItemStack.isSameItemSameComponents(currentFuel, slot))) {
                int toTake = Math.min(space, slot.getCount());
                if (currentFuel.isEmpty()) {
                    inventory.setItem(FUEL_SLOT, slot.copyWithCount(toTake));
                } else {
                    currentFuel.grow(toTake);
                }
                slot.shrink(toTake);
                container.setChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule through the transfer API: the extract runs in a root transaction committed only
     * when something was extracted, and the fuel slot is updated only after the commit.
     */
    private void pullFuelFromHandler(ResourceHandler<ItemResource> handler, ItemStack currentFuel, int space) {
        for (int i = 0; i < handler.size(); i++) {
            var resource = handler.getResource(i);
            if (resource.isEmpty()) continue;
            ItemStack test = resource.toStack(1);
            if (!isFuel(test)) continue;
            if (!currentFuel.isEmpty() && !ItemStack.isSameItemSameComponents(currentFuel, test)) continue;
            // Capped by both the slot's amount and the free space.
            int available = (int) Math.min(handler.getAmountAsLong(i), space);
            if (available <= 0) continue;
            try (Transaction transaction = Transaction.openRoot()) {
                int extracted = handler.extract(i, resource, available, transaction);
                if (extracted > 0) {
                    transaction.commit();
                    if (currentFuel.isEmpty()) {
                        inventory.setItem(FUEL_SLOT, resource.toStack(extracted));
                    } else {
                        currentFuel.grow(extracted);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Outputs can be taken from any face; the fuel slot only gives up an empty bucket, so unburnt
     * fuel stays.
     */
    @Override public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction direction) {
        return (slot >= OUTPUT_START && slot < OUTPUT_START + OUTPUT_COUNT)
                || (slot == FUEL_SLOT && stack.is(Items.BUCKET));
    }

    // --- Container metódusok ---
    @Override public int getContainerSize() { return inventory.getContainerSize(); }
    /**
     * Every Container method except the size goes to the master's inventory on the server, so
     * hoppers on any member fill and drain the shared slots.
     */
    @Override public boolean isEmpty() { return getMasterInventory().isEmpty(); }
    @Override public ItemStack getItem(int slot) { return getMasterInventory().getItem(slot); }
    @Override public ItemStack removeItem(int slot, int amount) { return getMasterInventory().removeItem(slot, amount); }
    @Override public ItemStack removeItemNoUpdate(int slot) { return getMasterInventory().removeItemNoUpdate(slot); }
    @Override public void setItem(int slot, ItemStack stack) { getMasterInventory().setItem(slot, stack); }
    @Override public boolean stillValid(Player player) { return true; }
    @Override public void clearContent() { getMasterInventory().clearContent(); }

    /**
     * On the client, or for the master itself, this block's own inventory is used.
     */
    private SimpleContainer getMasterInventory() {
        if (level != null && !level.isClientSide()) {
            SuperSmelterBlockEntity master = getMaster();
            if (master != this) return master.inventory;
        }
        return inventory;
    }

    // --- GeckoLib Animáció ---
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The state handler always stops, so only the triggered running and stopped animations
        // play.
        controllers.add(new AnimationController<>("smelter", 0, state -> PlayState.STOP)
                .triggerableAnim("running", RUNNING)
                .triggerableAnim("stopped", STOPPED));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
