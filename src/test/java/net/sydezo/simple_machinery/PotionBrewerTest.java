/*
 * Drives the potion brewer through its screen: picking a recipe from the filtered list,
 * shift-clicking ingredients in, starting a brew and discarding the potion tank. A recipe must be
 * chosen before the slots accept ingredients. The second test switches the recipe to none and
 * checks that the ingredients which no longer fit are dropped into the world, and that the change
 * reaches the client block entity. The neighbours placed east and west show where the bottled
 * potion is pushed.
 */
package net.sydezo.simple_machinery;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.sydezo.simple_machinery.block.entity.ClayDehydraterBlockEntity;
import net.sydezo.simple_machinery.block.entity.PotionBrewerBlockEntity;
import net.sydezo.simple_machinery.block.entity.SuperSmelterBlockEntity;
import net.sydezo.simple_machinery.client.PotionBrewerScreen;
import org.junit.jupiter.api.Test;

class PotionBrewerTest {

    private static final BlockPos POS = new BlockPos(0, 64, 0);
    /**
     * Menu index of hotbar slot 0: the brewer's slots, then the 27 main-inventory slots.
     */
    private static final int HOTBAR = PotionBrewerBlockEntity.TOTAL_SLOTS + 27;

    private static void click(AbstractContainerScreen<?> s, int x, int y, boolean shift) {
        // Offsets are from the GUI's top-left corner; modifier value 1 marks shift as held.
        s.mouseClicked(new MouseButtonEvent(s.getGuiLeft() + x, s.getGuiTop() + y, 0, shift ? 1 : 0), false);
    }

    private static void shiftClickSlot(AbstractContainerScreen<?> s, int menuSlot) {
        Slot slot = s.getMenu().slots.get(menuSlot);
        // Adding 8 to the slot's corner lands in the middle of its 16-pixel square.
        click(s, slot.x + 8, slot.y + 8, true);
    }

    /** Opens the recipe list, types the filter and picks the first match (row 0 is "Nothing selected"). */
    private static void chooseRecipe(PotionBrewerScreen screen, String filter, int row) {
        click(screen, 33, 54, false);
        filter.chars().forEach(c -> screen.charTyped(new CharacterEvent(c)));
        // List rows are 12 pixels tall from y 60, plus 6 to hit a row's middle, so row 1, the
        // first match, is clicked at y 78.
        click(screen, 33, 60 + row * 12 + 6, false);
    }

    @Test
    void potionBrewerBrewsChosenRecipeAndBottlesIt() {
        StandInHost game = StandInHost.boot();
        game.place(POS, ModBlocks.POTION_BREWER.get());
        game.place(POS.relative(Direction.WEST), ModBlocks.CLAY_DEHYDRATER.get()); // takes only mud
        game.place(POS.relative(Direction.EAST), ModBlocks.SUPER_SMELTER.get()); // its inputs take any item
        game.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WATER_BUCKET));
        game.use(POS);
        var brewer = (PotionBrewerBlockEntity) game.level().getBlockEntity(POS);
        assertEquals(1000, brewer.getWaterTank());
        assertTrue(game.player().getMainHandItem().is(Items.BUCKET));
        try (Transaction tx = Transaction.openRoot()) { // another mod inserts water, then aborts
            assertEquals(700, game.level().getCapability(Capabilities.Fluid.BLOCK, POS, Direction.UP).insert(FluidResource.of(Fluids.WATER), 700, tx));
        }
        // Closing without a commit rolled back the reported 700 mB.
        assertEquals(1000, brewer.getWaterTank());

        var inv = game.player().getInventory();
        inv.setItem(1, new ItemStack(Items.NETHER_WART, 2));
        inv.setItem(2, new ItemStack(Items.BLAZE_POWDER));
        inv.setItem(3, new ItemStack(Items.GLASS_BOTTLE));
        game.use(POS);
        game.tick();
        var screen = (PotionBrewerScreen) game.screen();

        shiftClickSlot(screen, HOTBAR + 1); // no recipe chosen yet: no slot takes the wart
        assertTrue(brewer.getItem(0).isEmpty());
        chooseRecipe(screen, "awkward", 1);
        game.tick();
        assertTrue(brewer.getExpectedIngredient(0).is(Items.NETHER_WART));
        shiftClickSlot(screen, PotionBrewerBlockEntity.TOTAL_SLOTS); // the wart, now in the inventory's first slot
        shiftClickSlot(screen, HOTBAR + 2);
        shiftClickSlot(screen, HOTBAR + 3);
        assertEquals(2, brewer.getItem(0).getCount());
        assertTrue(brewer.getItem(9).is(Items.BLAZE_POWDER) && brewer.getItem(10).is(Items.GLASS_BOTTLE));

        click(screen, 23, 41, false); // start
        game.tick(400);
        // After 400 ticks the brew is still running, yet all 1000 mB of water and one wart have
        // been used.
        assertTrue(screen.getMenu().isRunning());
        assertEquals(0, brewer.getWaterTank());
        assertEquals(1, brewer.getItem(0).getCount(), "one wart used");
        game.tick(20);
        // Twenty more ticks bottle the potion and push it out: the west neighbour stays empty, the
        // east smelter receives the awkward potion in slot 0, and output slot 11 is left empty.
        assertTrue(((ClayDehydraterBlockEntity) game.level().getBlockEntity(POS.relative(Direction.WEST))).isEmpty());
        ItemStack pushed = ((SuperSmelterBlockEntity) game.level().getBlockEntity(POS.relative(Direction.EAST))).getItem(0);
        assertEquals(PotionContents.createItemStack(Items.POTION, Potions.AWKWARD).getHoverName().getString(),
                pushed.getHoverName().getString());
        assertTrue(brewer.getItem(11).isEmpty());

        GuiGraphicsExtractor g = new GuiGraphicsExtractor(screen.width, screen.height);
        screen.extractRenderState(g, screen.getGuiLeft() + 245, screen.getGuiTop() + 100, 0f);
        // The tooltip over the potion tank shows 667 of 15000 mB left after one bottle was filled;
        // the text before the colon is not checked.
        assertTrue(g.shownText().stream().anyMatch(t -> t.endsWith(": 667 / 15000 mB")), g.shownText().toString());

        click(screen, 233, 155, false); // discard
        game.tick();
        // The discard button clears the amount and the stored potion type together.
        assertEquals(0, brewer.getPotionTank());
        assertTrue(brewer.getPotionType().isEmpty());
    }

    @Test
    void choosingAnotherRecipeEjectsIngredientsThatNoLongerFit() {
        StandInHost game = StandInHost.boot();
        game.place(POS, ModBlocks.POTION_BREWER.get());
        game.use(POS);
        game.tick();
        var screen = (PotionBrewerScreen) game.screen();
        var brewer = (PotionBrewerBlockEntity) game.level().getBlockEntity(POS);
        chooseRecipe(screen, "awkward", 1);
        game.tick();
        // Three warts are written straight into slot 0 of the server block entity rather than
        // through the menu.
        brewer.setItem(0, new ItemStack(Items.NETHER_WART, 3));

        chooseRecipe(screen, "", 0); // "Nothing selected" clears the chain, also on the client
        game.tick();
        // Clearing the recipe ejects slot 0, and its three warts turn up as a single dropped
        // stack.
        assertTrue(brewer.getItem(0).isEmpty());
        // The block entity read from the client level has also lost the expected ingredient, so
        // the cleared chain was synced.
        assertTrue(((PotionBrewerBlockEntity) game.clientLevel().getBlockEntity(POS)).getExpectedIngredient(0).isEmpty());
        var dropped = game.level().getDroppedItems();
        assertEquals(1, dropped.size());
        assertTrue(dropped.get(0).stack().is(Items.NETHER_WART) && dropped.get(0).stack().getCount() == 3);
        var handler = game.level().getCapability(Capabilities.Item.BLOCK, POS, Direction.UP);
        try (Transaction tx = Transaction.openRoot()) {
            // With no recipe chosen, the item handler refuses wart; the transaction closes
            // uncommitted either way.
            assertEquals(0, handler.insert(ItemResource.of(new ItemStack(Items.NETHER_WART)), 1, tx));
        }
    }
}
