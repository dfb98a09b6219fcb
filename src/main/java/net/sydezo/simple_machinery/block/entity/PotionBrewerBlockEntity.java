/*
 * Brews potions from an ordered chain of up to nine ingredients into an internal potion tank, then
 * fills glass bottles from that tank. Each server tick, tick() pulls water from neighbours,
 * resolves the ingredient chain starting from a water potion, burns blaze fuel, advances brewing,
 * fills a bottle and pushes the output slot into adjacent inventories. The tanks, fuel and
 * progress fields are shared by tick(), the GUI actions, the fluid handler, the ContainerData sync
 * and save/load. Ingredient slots accept only items that match a per-slot template set through
 * setExpectedIngredients. GeckoLib animations are triggered only when brewing starts or stops.
 */
package net.sydezo.simple_machinery.block.entity;

import com.geckolib.animatable.GeoBlockEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.instance.InstancedAnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;

import java.util.Arrays;
import java.util.List;

import net.sydezo.simple_machinery.ModBlockEntities;
import net.sydezo.simple_machinery.menu.PotionBrewerMenu;
import net.sydezo.simple_machinery.util.NeighborCache;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jetbrains.annotations.Nullable;

/**
 * Serves as its own WorldlyContainer by delegating every slot operation to the inner
 * SimpleContainer, with rules for each slot applied only to inserts and extracts through a face.
 */
public class PotionBrewerBlockEntity extends BlockEntity
        implements GeoBlockEntity, MenuProvider, WorldlyContainer {

    /**
     * Holds the GeckoLib animation state for this single block entity instance.
     */
    private final AnimatableInstanceCache cache = new InstancedAnimatableInstanceCache(this);
    /**
     * Both animations are registered on the "brewer" controller and started by name from tick(),
     * so these names must match the triggerAnim calls.
     */
    private static final RawAnimation RUNNING = RawAnimation.begin()
            .thenPlayAndHold("running");
    private static final RawAnimation STOPPED = RawAnimation.begin()
            .thenPlayAndHold("stopped");

    /**
     * The brewing state seen on the previous tick, compared after the fifth tick so that an
     * animation is triggered only on a change.
     */
    private boolean wasBrewing = false;
    /**
     * Counts server ticks. It is incremented at the end of tick(), so the every-10 water pull and
     * the every-5 output push also run on the very first tick, when it is 0.
     */
    private int tickCount = 0;

    // =========================================================
    // 常數
    // =========================================================
    public static final int INGREDIENT_1 = 0;
    /**
     * Slots 0 to 8 form the ordered recipe chain that is read from slot 0 up to the first empty
     * slot.
     */
    public static final int INGREDIENT_9 = 8;
    public static final int FUEL_SLOT = 9;
    public static final int BOTTLE_SLOT = 10;
    public static final int OUTPUT_SLOT = 11;
    public static final int TOTAL_SLOTS = 12;

    /**
     * Water and potion amounts use the fluid unit in which one bucket is 1000, so each tank holds
     * 15 buckets.
     */
    public static final int TANK_CAPACITY = 15000;
    public static final int BREW_TIME_NORMAL = 400;
    public static final int BREW_TIME_FAST = 200;
    public static final int WATER_PER_BUCKET = 1000;
    public static final int WATER_PER_OPERATION = 1000;
    /**
     * Each operation adds 1000 potion units and each bottle takes 333, so one operation yields
     * three bottles with 1 unit left over. The next operation makes it 1001 and three more
     * bottles, leaving 2.
     */
    public static final int POTION_PER_OPERATION = 1000;
    public static final int POTION_PER_BOTTLE = 333;
    /**
     * Each count is the number of completed operations one fuel item pays for. A rod also switches
     * the brew time to BREW_TIME_FAST, so it gives 30 operations at 200 ticks against 20 at 400
     * for powder.
     */
    public static final int FUEL_PER_POWDER = 20;
    public static final int FUEL_PER_ROD = 30;

    /**
     * fillProgress has to reach this value before a single bottle is filled.
     */
    public static final int FILL_TIME = 10;    // 裝填時間（ticks）

    // =========================================================
    // 字段
    // =========================================================

    private final SimpleContainer inventory = new SimpleContainer(TOTAL_SLOTS) {
        @Override
        public void setChanged() {
            super.setChanged();
            // Forwarding to the block entity marks it dirty whenever a menu or hopper changes the
            // inventory.
            PotionBrewerBlockEntity.this.setChanged();
        }
    };

    private int waterTank = 0;
    private int potionTank = 0;
    /**
     * The exact potion stack held in the tank. While it is empty, any resolved recipe may brew.
     * Otherwise only an identical item with identical components may brew. It is reset when the
     * tank drops to zero or is discarded.
     */
    private ItemStack potionType = ItemStack.EMPTY;
    /**
     * The number of operations left from the last fuel item burned. It is decremented only when an
     * operation completes, not on each tick.
     */
    private int fuelRemaining = 0;
    /**
     * True when the current fuel came from a blaze rod. It selects the brew time and is reported
     * as the total time in ContainerData.
     */
    private boolean fuelFast = false;
    private int brewProgress = 0;
    /**
     * Toggled from the GUI. Brewing needs it, but fuel burning, bottling and auto-output do not
     * check it.
     */
    private boolean running = false;
    private int fillProgress = 0;
    private boolean fillReversing = false; // true = 反轉退瓶動畫

    /**
     * Caches the neighbour fluid and item handlers used by tick(). onNeighborChanged clears it so
     * the next lookup reads the world again.
     */
    private final NeighborCache neighborCache;

    // =========================================================
    // 構造器
    // =========================================================

    public PotionBrewerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.POTION_BREWER_BE.get(), pos, state);
        // Field initialisers run before the constructor body, so the array already exists here.
        // Filling it with EMPTY means getters and saveData never meet a null entry.
        Arrays.fill(expectedIngredients, ItemStack.EMPTY);
        this.neighborCache = new NeighborCache(pos);
    }

    // =========================================================
    // 公開方法：鄰居緩存控制
    // =========================================================

    public void onNeighborChanged() {
        neighborCache.invalidate();
    }

    // =========================================================
    // tick
    // =========================================================

    public void tick() {
        // All brewing state is advanced only on the server. The client receives it through
        // ContainerData and the update tag.
        if (level == null || level.isClientSide()) return;

        boolean changed = false;

        // ── 自動從鄰居抽水 ───────────────────────────────
        // 每 10 tick 檢查一次。
        if (waterTank < TANK_CAPACITY && tickCount % 10 == 0) {
            for (Direction dir : Direction.values()) {
                // The tank can fill partway through the loop, so later sides are skipped once it
                // is full.
                if (waterTank >= TANK_CAPACITY) break;

                ResourceHandler<FluidResource> fluidHandler =
                        neighborCache.getFluidHandler(level, dir);
                if (fluidHandler == null) continue;

                FluidResource waterResource = FluidResource.of(Fluids.WATER);
                // Only the remaining space is requested, so the tank cannot exceed capacity. For
                // example, 14200 in the tank asks for 800.
                int needed = TANK_CAPACITY - waterTank;
                try (Transaction transaction = Transaction.openRoot()) {
                    int extracted = fluidHandler.extract(waterResource, needed, transaction);
                    // When nothing was extracted, the transaction closes without a commit and is
                    // rolled back, leaving the neighbour untouched.
                    if (extracted > 0) {
                        transaction.commit();
                        waterTank += extracted;
                        changed = true;
                    }
                }
            }
        }

        // ── 酿造 ─────────────────────────────────────────
        ItemStack resolvedPotion = resolveRecipeChain();
        // Brewing needs room for a full 1000-unit operation. For example, 14500 in the potion tank
        // blocks it, because 15500 exceeds 15000.
        boolean canBrew = running
                && !resolvedPotion.isEmpty()
                && waterTank >= WATER_PER_OPERATION
                && potionTank + POTION_PER_OPERATION <= TANK_CAPACITY
                && (potionType.isEmpty() || ItemStack.isSameItemSameComponents(potionType, resolvedPotion))
                && fuelRemaining > 0;

        // 燃料消耗
        if (fuelRemaining <= 0) {
            ItemStack fuel = inventory.getItem(FUEL_SLOT);
            if (fuel.is(Items.BLAZE_ROD)) {
                fuelRemaining = FUEL_PER_ROD;
                fuelFast = true;
                // getItem returns the slot's own stack, so shrinking it changes the inventory
                // directly. The block entity is marked dirty later through the changed flag.
                fuel.shrink(1);
                changed = true;
            } else if (fuel.is(Items.BLAZE_POWDER)) {
                fuelRemaining = FUEL_PER_POWDER;
                fuelFast = false;
                fuel.shrink(1);
                changed = true;
            }
            canBrew = running
                    && !resolvedPotion.isEmpty()
                    && waterTank >= WATER_PER_OPERATION
                    && potionTank + POTION_PER_OPERATION <= TANK_CAPACITY
                    && (potionType.isEmpty() || ItemStack.isSameItemSameComponents(potionType, resolvedPotion))
                    && fuelRemaining > 0;
        }

        if (canBrew) {
            brewProgress++;
            // The brew time comes from the fuel item burned most recently, so a rod in use halves
            // the time of every operation it pays for.
            int brewTime = fuelFast ? BREW_TIME_FAST : BREW_TIME_NORMAL;
            if (brewProgress >= brewTime) {
                brewProgress = 0;
                // One completed operation takes one item from each chain slot, takes 1000 water,
                // adds 1000 potion, records the potion type and spends one fuel unit. The tank
                // checks in canBrew keep these amounts in range.
                consumeIngredients();
                waterTank -= WATER_PER_OPERATION;
                potionType = resolvedPotion.copy();
                potionTank += POTION_PER_OPERATION;
                fuelRemaining--;
                changed = true;
            }
        } else if (brewProgress > 0) {
            brewProgress = 0;
            changed = true;
        }

        // ── 裝瓶 ─────────────────────────────────────────
        ItemStack bottleSlot = inventory.getItem(BOTTLE_SLOT);
        // A bottle is filled only while the output slot is empty, so the output holds at most one
        // potion at a time.
        boolean canFill = !bottleSlot.isEmpty()
                && bottleSlot.is(Items.GLASS_BOTTLE)
                && potionTank >= POTION_PER_BOTTLE
                && !potionType.isEmpty()
                && inventory.getItem(OUTPUT_SLOT).isEmpty();

        if (canFill) {
            fillProgress++;
            if (fillProgress >= FILL_TIME) {
                fillProgress = 0;
                // A copy is stored so that the output item and the tank's potionType never share a
                // stack.
                inventory.setItem(OUTPUT_SLOT, potionType.copy());
                bottleSlot.shrink(1);
                potionTank -= POTION_PER_BOTTLE;
                // Only a tank that reaches zero forgets its potion type. A leftover such as 1 unit
                // keeps the type, so only the same potion can brew into it next.
                if (potionTank <= 0) {
                    potionTank = 0;
                    potionType = ItemStack.EMPTY;
                }
                // Marks the reverse animation when no further bottle can be filled. On the next
                // tick canFill is false, because bottles or potion are short, so the else branch
                // clears it again.
                if (bottleSlot.isEmpty() || potionTank < POTION_PER_BOTTLE) {
                    fillReversing = true;
                }
                changed = true;
            }
        } else if (fillProgress > 0 || fillReversing) {
            fillReversing = false;
            fillProgress = 0;
            changed = true;
        }

        // ── 自動輸出 ─────────────────────────────────────
        ItemStack output = inventory.getItem(OUTPUT_SLOT);
        // Every fifth tick, each side is tried in order: first a plain Container, then the cached
        // item capability. The slot is cleared only after the whole stack has been placed.
        if (!output.isEmpty() && tickCount % 5 == 0) {
            for (Direction dir : Direction.values()) {
                // A successful insert earlier in the loop leaves the slot empty, which ends the
                // search.
                if (inventory.getItem(OUTPUT_SLOT).isEmpty()) break;

                BlockPos adjPos = worldPosition.relative(dir);

                // 優先 Container
                BlockEntity adjBe = level.getBlockEntity(adjPos);
                // insertIntoContainer refuses sided containers, so those are reached only through
                // the capability below.
                if (adjBe instanceof Container container) {
                    if (insertIntoContainer(container, output)) {
                        inventory.setItem(OUTPUT_SLOT, ItemStack.EMPTY);
                        changed = true;
                        break;
                    }
                }

                ResourceHandler<ItemResource> handler =
                        neighborCache.getItemHandler(level, dir);
                if (handler != null && insertViaCapability(handler, output)) {
                    inventory.setItem(OUTPUT_SLOT, ItemStack.EMPTY);
                    changed = true;
                    break;
                }
            }
        }

        // A single setChanged call covers every step above that changed state.
        if (changed) {
            this.setChanged();
        }

        // ── 動畫 ─────────────────────────────────────────
        // 第 5 tick 時設定初始動畫，之後只在狀態改變時觸發。
        boolean isBrewing = brewProgress > 0;

        tickCount++;
        if (tickCount >= 5) {
            // On the fifth tick, the current state is played unconditionally and the change check
            // is skipped for that tick.
            if (tickCount == 5) {
                if (isBrewing) { triggerAnim("brewer", "running"); }
                else           { triggerAnim("brewer", "stopped"); }
                wasBrewing = isBrewing;
                return;
            }
            if (isBrewing && !wasBrewing) {
                triggerAnim("brewer", "running");
            } else if (!isBrewing && wasBrewing) {
                triggerAnim("brewer", "stopped");
            }
            wasBrewing = isBrewing;
        }
    }

    // =========================================================
    // 私有方法：配方鏈解析
    // =========================================================

    private ItemStack resolveRecipeChain() {
        if (level == null) return ItemStack.EMPTY;

        PotionBrewing brewing = level.potionBrewing();
        // The chain starts from a water potion and mixes each ingredient in slot order. For
        // example, nether wart then sugar gives an awkward potion and then swiftness.
        ItemStack current = PotionContents.createItemStack(Items.POTION, Potions.WATER);
        boolean hasAny = false;

        for (int i = INGREDIENT_1; i <= INGREDIENT_9; i++) {
            ItemStack ingredient = inventory.getItem(i);
            // Stopping at the first empty slot means ingredients placed after a gap are ignored.
            // consumeIngredients stops at the same point.
            if (ingredient.isEmpty()) break;
            hasAny = true;

            // A single ingredient that cannot mix into the current result invalidates the whole
            // chain, rather than brewing only the valid prefix.
            if (!brewing.hasMix(current, ingredient)) {
                return ItemStack.EMPTY;
            }
            current = brewing.mix(ingredient, current);

            if (current.isEmpty()) {
                return ItemStack.EMPTY;
            }
        }

        // With no ingredients at all, nothing is brewed, even though current would still be a
        // water potion.
        return hasAny ? current : ItemStack.EMPTY;
    }

    private void consumeIngredients() {
        // Takes one item from each slot of the same prefix that resolveRecipeChain read, so what
        // is consumed matches the recipe just brewed.
        for (int i = INGREDIENT_1; i <= INGREDIENT_9; i++) {
            ItemStack ingredient = inventory.getItem(i);
            if (ingredient.isEmpty()) {
                break;
            }
            ingredient.shrink(1);
        }
    }

    // =========================================================
    // GUI 交互
    // =========================================================

    public boolean addWater(int amount) {
        // All or nothing: with 14500 in the tank, adding 1000 is refused and nothing is added.
        if (waterTank + amount > TANK_CAPACITY) return false;
        waterTank += amount;
        this.setChanged();
        return true;
    }

    public void toggleRunning() {
        this.running = !running;
        this.setChanged();
    }

    public void discardPotionTank() {
        // Empties the tank and clears its type, so a different recipe may brew afterwards.
        this.potionTank = 0;
        this.potionType = ItemStack.EMPTY;
        this.setChanged();
    }

    public boolean isRunning() {
        return running;
    }

    // =========================================================
    // 規格材料管理
    // =========================================================

    private final ItemStack[] expectedIngredients = new ItemStack[9];

    /**
     * Takes the first nine entries of the list, and missing entries become empty templates. An
     * item already in a slot that no longer matches its template, compared by item only, is
     * ejected. The block update afterwards sends the new templates to clients through the update
     * tag.
     */
    public void setExpectedIngredients(List<ItemStack> ingredients) {
        for (int i = 0; i < 9; i++) {
            ItemStack expected = i < ingredients.size() ? ingredients.get(i) : ItemStack.EMPTY;
            // A one-item copy keeps the template independent of the caller's list.
            expectedIngredients[i] = expected.isEmpty() ? ItemStack.EMPTY : expected.copyWithCount(1);

            ItemStack current = inventory.getItem(INGREDIENT_1 + i);
            if (!current.isEmpty() && (expected.isEmpty() || !ItemStack.isSameItem(current, expected))) {
                // ejectItem either moves the stack out or drops it in the world, and then the slot
                // is cleared.
                ejectItem(current);
                inventory.setItem(INGREDIENT_1 + i, ItemStack.EMPTY);
            }
        }
        this.setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
    }

    public ItemStack getExpectedIngredient(int slot) {
        // Maps a container slot to a template index. The fuel, bottle and output slots fall
        // outside 0 to 8 and get EMPTY.
        int idx = slot - INGREDIENT_1;
        if (idx >= 0 && idx < 9) return expectedIngredients[idx];
        return ItemStack.EMPTY;
    }

    /**
     * Tries each side, first a plain Container and then the item capability looked up directly
     * (not through the cache), accepting only a transfer of the whole stack. If no side takes it,
     * the stack is dropped one block above.
     */
    private void ejectItem(ItemStack stack) {
        if (level == null) return;
        for (Direction dir : Direction.values()) {
            if (stack.isEmpty()) return;
            BlockPos adjPos = worldPosition.relative(dir);

            BlockEntity adjBe = level.getBlockEntity(adjPos);
            if (adjBe instanceof Container container) {
                if (insertIntoContainer(container, stack)) {
                    // The inserts place copies, so the original is zeroed to show that it has been
                    // moved.
                    stack.setCount(0);
                    return;
                }
            }

            ResourceHandler<ItemResource> handler = level.getCapability(
                    Capabilities.Item.BLOCK, adjPos, dir.getOpposite());
            if (handler != null && insertViaCapability(handler, stack)) {
                stack.setCount(0);
                return;
            }
        }

        // No handler/container found — drop in world
        Containers.dropItemStack(level, worldPosition.getX(),
                worldPosition.getY() + 1, worldPosition.getZ(), stack);
    }

    // =========================================================
    // getter 方法（GUI 和保存用）
    // =========================================================

    public int getWaterTank() {
        return waterTank;
    }

    public int getPotionTank() {
        return potionTank;
    }

    public ItemStack getPotionType() {
        return potionType;
    }

    /**
     * Returns the live inventory, not a copy, so callers change the machine's slots directly.
     */
    public SimpleContainer getInventory() {
        return inventory;
    }

    /** Journals waterTank, so a transaction that is aborted takes its inserted water back out. */
    private final SnapshotJournal<Integer> waterJournal = new SnapshotJournal<>() {
        // The snapshot is the water amount itself, and reverting it restores waterTank. The block
        // entity is marked dirty only once the outermost transaction commits.
        @Override protected Integer createSnapshot() { return waterTank; }
        @Override protected void revertToSnapshot(Integer snapshot) { waterTank = snapshot; }
        @Override protected void onRootCommit(Integer originalState) { PotionBrewerBlockEntity.this.setChanged(); }
    };

    public ResourceHandler<FluidResource> getFluidHandler() {
        // Each call returns a new single-tank view over the same waterTank field. It always
        // reports water as its resource, even when empty, and it only takes water in.
        return new ResourceHandler<FluidResource>() {
            @Override
            public int size() {
                return 1;
            }

            @Override
            public FluidResource getResource(int index) {
                return FluidResource.of(Fluids.WATER);
            }

            @Override
            public long getAmountAsLong(int index) {
                return waterTank;
            }

            @Override
            public long getCapacityAsLong(int index, FluidResource resource) {
                return TANK_CAPACITY;
            }

            @Override
            public boolean isValid(int index, FluidResource resource) {
                return resource.getFluid().equals(Fluids.WATER);
            }

            @Override
            public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) {
                if (!resource.getFluid().equals(Fluids.WATER)) return 0;
                int space = TANK_CAPACITY - waterTank;
                int toInsert = Math.min(amount, space);
                if (toInsert <= 0) return 0;
                // The snapshot is recorded before the tank changes, so aborting the transaction
                // restores the earlier amount. For example, offering 2000 to 14000 inserts 1000.
                waterJournal.updateSnapshots(transaction);
                waterTank += toInsert;
                return toInsert;
            }

            @Override
            public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
                return 0; // insert-only: the tank cannot be drained
            }
        };
    }

    // =========================================================
    // ContainerData 同步（給客戶端 GUI 用）
    // =========================================================

    public ContainerData getContainerData() {
        // Index layout: 0 water, 1 potion, 2 brew progress, 3 total brew time, 4 fuel, 5 running,
        // 6 fill progress, 7 reversing. Booleans are sent as 0 or 1.
        return new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    case 0 -> waterTank;
                    case 1 -> potionTank;
                    case 2 -> brewProgress;
                    // Total brew time is derived, not stored. With no fuel left it reports 400
                    // even if the last fuel was a rod.
                    case 3 -> (fuelRemaining > 0 && fuelFast) ? BREW_TIME_FAST : BREW_TIME_NORMAL;
                    case 4 -> fuelRemaining;
                    case 5 -> running ? 1 : 0;
                    case 6 -> fillProgress;
                    case 7 -> fillReversing ? 1 : 0;
                    default -> 0;
                };
            }

            @Override
            public void set(int index, int value) {
                // Index 3 is ignored because the total time is derived from fuelRemaining and
                // fuelFast, and fuelFast is not synced.
                switch (index) {
                    case 0 -> waterTank = value;
                    case 1 -> potionTank = value;
                    case 2 -> brewProgress = value;
                    case 4 -> fuelRemaining = value;
                    case 5 -> running = value != 0;
                    case 6 -> fillProgress = value;
                    case 7 -> fillReversing = value != 0;
                    default -> {
                    }
                }
            }

            @Override
            public int getCount() {
                // Must equal the number of indices handled in get, or the menu syncs too few or
                // too many values.
                return 8;
            }
        };
    }

    // =========================================================
    // MenuProvider 實現
    // =========================================================

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.simple_machinery.potion_brewer");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInv, Player player) {
        // The menu receives this block entity, so it works on the live inventory and state.
        return new PotionBrewerMenu(containerId, playerInv, this);
    }

    // =========================================================
    // 保存 / 加載
    // =========================================================

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        saveData(output);
    }

    private void saveData(ValueOutput output) {
        // Empty slots and empty expected items are not written. On load, a missing key clears that
        // slot or expected item, so an emptied slot or a cleared chain reaches the client.
        for (int i = 0; i < TOTAL_SLOTS; i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) {
                output.store("Slot" + i, ItemStack.CODEC, stack);
            }
        }
        // fillProgress and fillReversing are not written, so after a load any partial bottling
        // starts again from zero.
        output.putInt("WaterTank", waterTank);
        output.putInt("PotionTank", potionTank);
        if (!potionType.isEmpty()) {
            output.store("PotionType", ItemStack.CODEC, potionType);
        }
        output.putInt("FuelRemaining", fuelRemaining);
        output.putBoolean("FuelFast", fuelFast);
        output.putInt("BrewProgress", brewProgress);
        output.putBoolean("Running", running);
        for (int i = 0; i < 9; i++) {
            if (!expectedIngredients[i].isEmpty()) {
                output.store("Expected" + i, ItemStack.CODEC, expectedIngredients[i]);
            }
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        loadData(input);
    }

    private void loadData(ValueInput input) {
        for (int i = 0; i < TOTAL_SLOTS; i++) {
            // A missing slot key becomes EMPTY, which clears a slot that was emptied after the
            // last save.
            inventory.setItem(i, input.read("Slot" + i, ItemStack.CODEC).orElse(ItemStack.EMPTY));
        }
        waterTank = input.getIntOr("WaterTank", 0);
        potionTank = input.getIntOr("PotionTank", 0);
        // Unlike the slots, a missing PotionType key leaves the current potionType as it is.
        input.read("PotionType", ItemStack.CODEC).ifPresent(stack -> potionType = stack);
        fuelRemaining = input.getIntOr("FuelRemaining", 0);
        fuelFast = input.getBooleanOr("FuelFast", false);
        brewProgress = input.getIntOr("BrewProgress", 0);
        running = input.getBooleanOr("Running", false);
        for (int i = 0; i < 9; i++) {
            expectedIngredients[i] = input.read("Expected" + i, ItemStack.CODEC).orElse(ItemStack.EMPTY);
        }
    }

    // =========================================================
    // Chunk 加載同步
    // =========================================================

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet carries the tag from getUpdateTag, which is used for chunk loads and for
        // sendBlockUpdated.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends the full saved state, including slots and templates, so the client can show the
        // expected ingredients.
        return saveWithoutMetadata(registries);
    }

    // =========================================================
    // WorldlyContainer 實現
    // =========================================================

    private static final int[] ALL_SLOTS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

    @Override
    public int[] getSlotsForFace(Direction side) {
        return ALL_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction direction) {
        // Ingredient slots accept only the template's item. isSameItem ignores components, and an
        // empty template rejects everything.
        if (slot >= INGREDIENT_1 && slot <= INGREDIENT_9) {
            ItemStack expected = getExpectedIngredient(slot);
            return !expected.isEmpty() && ItemStack.isSameItem(stack, expected);
        }
        if (slot == FUEL_SLOT) {
            return stack.is(Items.BLAZE_ROD) || stack.is(Items.BLAZE_POWDER);
        }
        if (slot == BOTTLE_SLOT) {
            return stack.is(Items.GLASS_BOTTLE);
        }
        return false; // OUTPUT_SLOT is extract-only
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction direction) {
        // Only potions in the output slot can be pulled out through a face. Ingredients, fuel and
        // bottles stay in.
        return slot == OUTPUT_SLOT;
    }

    @Override
    public int getContainerSize() {
        return inventory.getContainerSize();
    }

    @Override
    public boolean isEmpty() {
        return inventory.isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        return inventory.getItem(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        return inventory.removeItem(slot, amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return inventory.removeItemNoUpdate(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        inventory.setItem(slot, stack);
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void clearContent() {
        inventory.clearContent();
    }

    // =========================================================
    // GeckoLib 動畫
    // =========================================================

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The controller's own state handler returns STOP, so only the two triggered animations
        // ever play, held on their last frame.
        controllers.add(
                new AnimationController<>("brewer", 0, state -> PlayState.STOP)
                        .triggerableAnim("running", RUNNING)
                        .triggerableAnim("stopped", STOPPED)
        );
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    // =========================================================
    // 私有輔助方法：物品插入
    // =========================================================

    private boolean insertIntoContainer(Container container, ItemStack toInsert) {
        // This only fills a fully empty slot that the container accepts the stack in, with the
        // whole stack, and never merges into partial stacks. It returns false when there is no such
        // slot. A sided container is left to its capability, which keeps the rules of its faces.
        if (container instanceof WorldlyContainer) return false;
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack slot = container.getItem(i);
            // Only fully empty slots are used, and the container's own canPlaceItem decides per
            // slot.
            if (slot.isEmpty() && container.canPlaceItem(i, toInsert)) {
                // A copy is placed because the caller clears or zeroes the original once this
                // returns true.
                container.setItem(i, toInsert.copy());
                container.setChanged();
                return true;
            }
        }
        return false;
    }

    // 只有整疊都能插入時才提交，否則交易回滾
    private boolean insertViaCapability(ResourceHandler<ItemResource> handler,
                                        ItemStack toInsert) {
        ItemResource resource = ItemResource.of(toInsert);
        try (Transaction transaction = Transaction.openRoot()) {
            int inserted = handler.insert(resource, toInsert.getCount(), transaction);
            // On a partial insert, returning without a commit rolls the transaction back. For
            // example, a handler that takes only 10 of 16 moves nothing.
            if (inserted <= 0 || inserted < toInsert.getCount()) return false;
            transaction.commit();
            return true;
        }
    }
}
