/*
 * Runs a machine block that turns buffered water into ice blocks in four output slots, and exposes
 * that water buffer to fluid pipes through a journaled input-only handler. Each server tick,
 * tick() checks for at least 1000 mB of water and a slot with room. Every PROCESS_TIME ticks it
 * spends one bucket per eligible slot, and it triggers the "run" animation at fixed intervals
 * while working. The inventory, the fluid handler, NBT save/load and the container and
 * sided-container methods all share the same waterBuffer field and SimpleContainer.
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
import net.sydezo.simple_machinery.util.GeneratorExtract;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jetbrains.annotations.Nullable;

public class IceSolidifierBlockEntity extends BlockEntity implements GeoBlockEntity, WorldlyContainer {

	private final AnimatableInstanceCache cache = new InstancedAnimatableInstanceCache(this);

	private static final RawAnimation RUN = RawAnimation.begin()
		.thenPlayAndHold("water_up");

	public static final int SLOT_COUNT = 4;

	// 30 ticks = 1.5 seconds per ice block
	public static final int PROCESS_TIME = 30;

	// 1 bucket = 1000 mB
	public static final int MB_PER_BUCKET = 1000;

	/**
	 * Forwarding setChanged to the block entity means any slot edit, including those made through
	 * the delegated Container methods below, marks the block entity as changed so it is saved.
	 */
	private final SimpleContainer inventory = new SimpleContainer(SLOT_COUNT) {
		@Override
		public void setChanged() {
			super.setChanged();
			IceSolidifierBlockEntity.this.setChanged();
		}
	};

	// Water buffer in millibuckets (mB).
	private int waterBuffer = 0;
	private int tickProgress = 0;
	private boolean wasRunning = false;
	private int tickCount = 0;

	public IceSolidifierBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.ICE_SOLIDIFIER_BE.get(), pos, state);
	}

	/**
	 * The level check and isRunning are evaluated on both sides, but only the server advances
	 * progress, produces ice and triggers animations.
	 */
	public void tick() {
		if (level == null) return;

		// Both conditions must hold: with 999 mB or with every slot full of 64 ice or holding
		// another item, the machine idles and its progress resets.
		boolean isRunning = waterBuffer >= MB_PER_BUCKET && hasRoom();
		wasRunning = isRunning;

		if (!level.isClientSide()) {
			if (isRunning) {
				tickProgress++;
				// One batch completes every 30 ticks, so progress restarts at zero instead of
				// carrying over.
				if (tickProgress >= PROCESS_TIME) {
					tickProgress = 0;
					// Each slot with room turns one bucket (1000 mB) into one ice block
					for (int i = 0; i < SLOT_COUNT; i++) {
						// The buffer is rechecked per slot. With 2500 mB and slots {empty, 64 ice,
						// 10 ice, empty}, slot 0 gets one ice (1500 left), slot 1 is skipped, slot
						// 2 grows to 11 (500 left), and the loop stops before slot 3.
						if (waterBuffer < MB_PER_BUCKET) break;
						ItemStack stack = inventory.getItem(i);
						if (stack.isEmpty()) {
							inventory.setItem(i, new ItemStack(Blocks.ICE, 1));
							waterBuffer -= MB_PER_BUCKET;
						} else if (stack.is(Blocks.ICE.asItem()) && stack.getCount() < 64) {
							stack.grow(1);
							waterBuffer -= MB_PER_BUCKET;
						}
					}
					setChanged();
				}
			} else {
				tickProgress = 0;
			}

			// tickCount is neither saved nor reset, so after each load the first trigger comes at
			// tick 5. After that a trigger comes whenever the counter is a multiple of 30 while
			// running, roughly matching one batch.
			tickCount++;
			if (tickCount == 5) {
				if (isRunning) triggerAnim("run", "run");
			} else if (tickCount > 5) {
				if (isRunning && tickCount % PROCESS_TIME == 0) {
					triggerAnim("run", "run");
				}
			}
		}
	}

	/**
	 * A slot has room when it is empty or holds ice below 64. A slot holding any other item blocks
	 * production in that slot.
	 */
	private boolean hasRoom() {
		for (int i = 0; i < SLOT_COUNT; i++) {
			ItemStack stack = inventory.getItem(i);
			if (stack.isEmpty() || (stack.is(Blocks.ICE.asItem()) && stack.getCount() < 64)) {
				return true;
			}
		}
		return false;
	}

	public int getWaterBuffer() { return waterBuffer; }
	public void setWaterBuffer(int mb) { waterBuffer = mb; }
	public SimpleContainer getInventory() { return inventory; }

	/**
	 * The transfer logic lives in GeneratorExtract; this passes the four-slot inventory, the
	 * player, the full-stack choice and this block entity.
	 */
	public void extractItems(Player player, boolean fullStack) {
		GeneratorExtract.extract(inventory, SLOT_COUNT, player, fullStack, this);
	}


	// --- Fluid handler ---

	public ResourceHandler<FluidResource> getFluidHandler() {
		// Each call builds a fresh handler with its own snapshot journal, but all of them read and
		// write the same waterBuffer.
		return new WaterInputHandler();
	}

	/**
	 * A single-tank view of waterBuffer. SnapshotJournal saves the buffer value before a change
	 * inside a transaction and restores it if the transaction is aborted.
	 */
	private class WaterInputHandler extends SnapshotJournal<Integer> implements ResourceHandler<FluidResource> {
		// One water tank: 256 buckets = 256000 mB capacity
		private static final long WATER_CAPACITY = 256_000L;

		@Override
		protected Integer createSnapshot() {
			return waterBuffer;
		}

		@Override
		protected void revertToSnapshot(Integer snapshot) {
			waterBuffer = snapshot;
		}

		/**
		 * The block entity is marked changed only when the outermost transaction commits, not on
		 * every nested insert.
		 */
		@Override
		protected void onRootCommit(Integer originalState) {
			IceSolidifierBlockEntity.this.setChanged();
		}

		@Override
		public int size() {
			return 1;
		}

		@Override
		public FluidResource getResource(int index) {
			// The reported resource is water whenever any water is buffered and empty at 0 mB,
			// since the buffer can only ever hold water.
			return waterBuffer > 0 ? FluidResource.of(Fluids.WATER) : FluidResource.EMPTY;
		}

		@Override
		public long getAmountAsLong(int index) {
			return waterBuffer;
		}

		@Override
		public long getCapacityAsLong(int index, FluidResource resource) {
			return WATER_CAPACITY;
		}

		@Override
		public boolean isValid(int index, FluidResource resource) {
			return !resource.isEmpty() && resource.getFluid().equals(Fluids.WATER);
		}

		@Override
		public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) {
			// Anything other than water, an empty resource or a non-positive amount is refused
			// with 0 inserted.
			if (resource.isEmpty() || amount <= 0 || !resource.getFluid().equals(Fluids.WATER)) return 0;
			long maxAccept = WATER_CAPACITY - waterBuffer;
			if (maxAccept <= 0) return 0;
			// Inserts are clamped to the remaining space. With 255500 mB stored, an offer of 1000
			// mB accepts only 500.
			int toInsert = (int) Math.min(amount, maxAccept);
			// The snapshot must be taken before waterBuffer changes so that an aborted transaction
			// can restore the pre-insert value.
			updateSnapshots(transaction);
			waterBuffer += toInsert;
			return toInsert;
		}

		@Override
		public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
			// Water can only be inserted, never drained, through this handler.
			return 0;
		}
	}

	// --- NBT persistence ---

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		// Empty slots are not written. On load, a missing key leaves that slot as it already is.
		for (int i = 0; i < SLOT_COUNT; i++) {
			ItemStack stack = inventory.getItem(i);
			if (!stack.isEmpty()) output.store("Slot" + i, ItemStack.CODEC, stack);
		}
		output.putInt("WaterBuffer", waterBuffer);
		// tickProgress is saved so a partly finished batch resumes after reload, while tickCount
		// and wasRunning are not.
		output.putInt("TickProgress", tickProgress);
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		for (int i = 0; i < SLOT_COUNT; i++) {
			final int slot = i;
			input.read("Slot" + i, ItemStack.CODEC).ifPresent(stack -> inventory.setItem(slot, stack));
		}
		waterBuffer = input.getIntOr("WaterBuffer", 0);
		tickProgress = input.getIntOr("TickProgress", 0);
	}

	// --- Sided inventory (GeoBlockEntity is not Container — must implement manually) ---

	private static final int[] ALL_SLOTS = {0, 1, 2, 3};

	/**
	 * Every face exposes all four slots. Automation can pull any item out but never insert, so the
	 * slots only receive ice from tick().
	 */
	@Override public int[] getSlotsForFace(Direction side) { return ALL_SLOTS; }
	@Override public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction dir) { return false; }
	@Override public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction dir) { return true; }

	// --- Container ---

	@Override public int getContainerSize() { return inventory.getContainerSize(); }
	/**
	 * These Container methods forward to the shared inventory, so hoppers and direct access see
	 * the same stacks that tick() fills.
	 */
	@Override public boolean isEmpty() { return inventory.isEmpty(); }
	@Override public ItemStack getItem(int slot) { return inventory.getItem(slot); }
	@Override public ItemStack removeItem(int slot, int amount) { return inventory.removeItem(slot, amount); }
	@Override public ItemStack removeItemNoUpdate(int slot) { return inventory.removeItemNoUpdate(slot); }
	@Override public void setItem(int slot, ItemStack stack) { inventory.setItem(slot, stack); }
	@Override public boolean stillValid(Player player) { return true; }
	@Override public void clearContent() { inventory.clearContent(); }

	// --- GeckoLib ---

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// The controller's state handler always returns STOP, so the animation plays only when
		// tick() fires triggerAnim("run", "run"). It then plays "water_up" once and holds its last
		// frame.
		controllers.add(new AnimationController<>("run", 0, state -> PlayState.STOP)
			.triggerableAnim("run", RUN));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return cache;
	}
}
