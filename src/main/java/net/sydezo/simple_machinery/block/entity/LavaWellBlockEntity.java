/*
 * Runs a lava well that generates whole buckets of lava from pointed dripstone placed in six
 * slots, stores up to 64 of them, and fills empty buckets. Each server tick, tick() sums the
 * dripstone count to set the production speed, adds a bucket to lavaStored when progress is
 * reached, and moves one lava bucket into the output slot when an empty bucket is waiting. The
 * inventory, ContainerData, menu, fluid handler and NBT save/load all read or write the same
 * lavaStored, lavaMillibuckets and tickProgress fields. Automation sees only the two bucket slots.
 */
package net.sydezo.simple_machinery.block.entity;

import com.geckolib.animatable.GeoBlockEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.instance.InstancedAnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;

import net.sydezo.simple_machinery.ModBlockEntities;
import net.sydezo.simple_machinery.fluid.LavaFluidHandler;
import net.sydezo.simple_machinery.menu.LavaWellMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public class LavaWellBlockEntity extends BlockEntity implements GeoBlockEntity, MenuProvider, WorldlyContainer {

	private final AnimatableInstanceCache cache = new InstancedAnimatableInstanceCache(this);

	private static final RawAnimation RUN = RawAnimation.begin()
		.thenLoop("run animation");

	// Slot layout:
	//   0-5  pointed dripstones
	//   6    empty bucket input
	//   7    lava bucket output
	public static final int DRIPSTONE_START = 0;
	public static final int DRIPSTONE_COUNT = 6;
	public static final int BUCKET_IN  = 6;
	public static final int BUCKET_OUT = 7;
	public static final int TOTAL_SLOTS = 8;

	// Tank holds up to 64 buckets-worth of lava
	public static final int TANK_CAPACITY = 64;
	// Ticks per bucket with a single pointed dripstone
	public static final int BASE_TICKS_PER_BUCKET = 17500;

	// Inventory; any change also marks this block entity as changed
	private final SimpleContainer inventory = new SimpleContainer(TOTAL_SLOTS) {
		@Override
		public void setChanged() {
			super.setChanged();
			LavaWellBlockEntity.this.setChanged();
		}
	};

	/**
	 * lavaStored counts whole buckets (0 to TANK_CAPACITY), while lavaMillibuckets is a separate
	 * millibucket count that is saved and exposed through accessors.
	 */
	private int lavaStored      = 0;
	private int lavaMillibuckets = 0;
	private int tickProgress    = 0;
	private boolean wasRunning  = false;
	private int tickCount       = 0;

	private final LavaFluidHandler fluidHandler = new LavaFluidHandler(this);

	public LavaWellBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.LAVA_WELL_BE.get(), pos, state);
	}

	/**
	 * All processing runs on the server, and the client side returns immediately.
	 */
	public void tick() {
		if (level == null || level.isClientSide()) return;

		// Only pointed dripstone counts toward speed, and a stack adds its full count, so six full
		// stacks of 64 give 384.
		int totalDripstones = 0;
		for (int i = 0; i < DRIPSTONE_COUNT; i++) {
			ItemStack s = inventory.getItem(DRIPSTONE_START + i);
			if (s.is(Items.POINTED_DRIPSTONE)) totalDripstones += s.getCount();
		}

		boolean isRunning = totalDripstones > 0 && lavaStored < TANK_CAPACITY;

		if (isRunning) {
			// Integer division sets the speed. One dripstone needs 17500 ticks per bucket, while
			// 384 need 17500 / 384 = 45 ticks. The clamp keeps at least one tick.
			int ticksNeeded = BASE_TICKS_PER_BUCKET / totalDripstones;
			if (ticksNeeded < 1) ticksNeeded = 1;
			tickProgress++;
			if (tickProgress >= ticksNeeded) {
				tickProgress = 0;
				lavaStored++;
				setChanged();
			}
		} else {
			tickProgress = 0;
		}

		// Transfer lava to output bucket slot when a full bucket is ready
		if (lavaStored > 0) {
			// One stored bucket converts only when slot 6 holds an empty bucket and slot 7 is
			// empty. Each tick converts at most one bucket, so a full output slot pauses
			// conversion but not production.
			ItemStack bucketIn  = inventory.getItem(BUCKET_IN);
			ItemStack bucketOut = inventory.getItem(BUCKET_OUT);
			if (bucketIn.is(Items.BUCKET) && (bucketOut.isEmpty() || (bucketOut.is(Items.LAVA_BUCKET) && bucketOut.getCount() < 1))) {
				bucketIn.shrink(1);
				inventory.setItem(BUCKET_OUT, new ItemStack(Items.LAVA_BUCKET));
				lavaStored--;
				setChanged();
			}
		}

		// The animation first triggers at tick 5 after load. After that it triggers again when the
		// well switches from idle to running, and every 100 ticks while running, since the looping
		// animation plays only when triggered.
		tickCount++;
		if (tickCount == 5) {
			if (isRunning) triggerAnim("run", "run");
			wasRunning = isRunning;
		} else if (tickCount > 5) {
			if (isRunning && !wasRunning) {
				triggerAnim("run", "run");
			} else if (isRunning && tickCount % 100 == 0) {
				triggerAnim("run", "run");
			}
			wasRunning = isRunning;
		}
	}

	// --- Tank management ---

	public int getLavaStored()           { return lavaStored; }
	public void setLavaStored(int amount) { this.lavaStored = amount; }
	public int getLavaMillibuckets()      { return lavaMillibuckets; }
	public void setLavaMillibuckets(int mb) { this.lavaMillibuckets = mb; }

	public LavaFluidHandler getFluidHandler() { return fluidHandler; }
	public SimpleContainer getInventory()     { return inventory; }

	/**
	 * Index 0 maps to lavaStored and every other index to tickProgress. A new view is returned
	 * each call, but it reads and writes the live fields.
	 */
	public ContainerData getContainerData() {
		return new ContainerData() {
			@Override
			public int get(int index) {
				return index == 0 ? lavaStored : tickProgress;
			}
			@Override
			public void set(int index, int value) {
				if (index == 0) lavaStored = value;
				else            tickProgress = value;
			}
			@Override
			public int getCount() { return 2; }
		};
	}

	@Override
	public Component getDisplayName() {
		return Component.translatable("block.simple_machinery.lava_well");
	}

	@Nullable
	@Override
	public AbstractContainerMenu createMenu(int containerId, Inventory playerInv, Player player) {
		// The menu gets this block entity directly, so it works on the same inventory and fields.
		return new LavaWellMenu(containerId, playerInv, this);
	}

	// --- NBT persistence ---

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		// Only non-empty slots are stored, and tickCount and wasRunning are not, so production
		// progress survives a reload but animation timing restarts.
		for (int i = 0; i < TOTAL_SLOTS; i++) {
			ItemStack stack = inventory.getItem(i);
			if (!stack.isEmpty()) output.store("Slot" + i, ItemStack.CODEC, stack);
		}
		output.putInt("LavaStored", lavaStored);
		output.putInt("LavaMillibuckets", lavaMillibuckets);
		output.putInt("TickProgress", tickProgress);
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		// Slots with no saved key keep their current stack, and the missing counters default to 0.
		for (int i = 0; i < TOTAL_SLOTS; i++) {
			final int slot = i;
			input.read("Slot" + i, ItemStack.CODEC).ifPresent(stack -> inventory.setItem(slot, stack));
		}
		lavaStored = input.getIntOr("LavaStored", 0);
		lavaMillibuckets = input.getIntOr("LavaMillibuckets", 0);
		tickProgress = input.getIntOr("TickProgress", 0);
	}

	// --- Sided inventory (WorldlyContainer) ---

	private static final int[] ALL_SLOTS = {BUCKET_IN, BUCKET_OUT};

	/**
	 * Every face exposes only the bucket slots 6 and 7, so dripstone slots are unreachable by
	 * automation.
	 */
	@Override public int[] getSlotsForFace(Direction side) { return ALL_SLOTS; }

	/**
	 * Empty buckets may enter slot 6 only. Lava buckets placed in slot 7 are not accepted.
	 */
	@Override
	public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction dir) {
		return slot == BUCKET_IN && stack.is(Items.BUCKET);
	}

	@Override
	public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction dir) {
		// Only slot 7 allows extraction, which keeps input empty buckets in slot 6 until tick()
		// consumes them.
		return slot == BUCKET_OUT;
	}

	// --- Container (delegates to shared inventory) ---

	@Override
	public int getContainerSize() { return inventory.getContainerSize(); }

	/**
	 * These methods delegate to the shared inventory, so every change passes through its
	 * setChanged override and marks this block entity as changed.
	 */
	@Override
	public boolean isEmpty() { return inventory.isEmpty(); }

	@Override
	public ItemStack getItem(int slot) { return inventory.getItem(slot); }

	@Override
	public ItemStack removeItem(int slot, int amount) { return inventory.removeItem(slot, amount); }

	@Override
	public ItemStack removeItemNoUpdate(int slot) { return inventory.removeItemNoUpdate(slot); }

	@Override
	public void setItem(int slot, ItemStack stack) { inventory.setItem(slot, stack); }

	@Override
	public boolean stillValid(Player player) { return true; }

	@Override
	public void clearContent() { inventory.clearContent(); }

	// --- GeckoLib ---

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// The state handler always returns STOP, so the looping "run animation" starts only
		// through triggerAnim("run", "run") calls from tick().
		controllers.add(new AnimationController<>("run", 0, state -> PlayState.STOP)
			.triggerableAnim("run", RUN));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return cache;
	}
}
