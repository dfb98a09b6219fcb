package net.sydezo.simple_machinery.example;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.StandInHost;
import net.sydezo.simple_machinery.ModBlocks;
import net.sydezo.simple_machinery.block.entity.ErosionChamberBlockEntity;

/**
 * The start: boots the game with the mod on the stand-in host, places a Stone Lithofier and an
 * Erosion Chamber with some stone and a bucket of water, ticks, opens the chamber's screen and
 * prints what came out.
 */
public final class Example {

    public static void main(String[] args) {
        StandInHost game = StandInHost.boot();

        BlockPos lithofierPos = new BlockPos(0, 64, 0);
        BlockPos chamberPos = new BlockPos(4, 64, 0);
        game.place(lithofierPos, ModBlocks.STONE_LITHOFIER.get());
        game.place(chamberPos, ModBlocks.EROSION_CHAMBER.get());

        ErosionChamberBlockEntity chamber = (ErosionChamberBlockEntity) game.level().getBlockEntity(chamberPos);
        chamber.setItem(0, new ItemStack(Items.STONE, 4));
        game.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WATER_BUCKET));
        game.use(chamberPos);

        game.tick(400);

        game.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        game.player().setShiftKeyDown(true);
        game.use(lithofierPos);
        game.player().setShiftKeyDown(false);
        System.out.println("Stone Lithofier gave the player: " + game.player().getInventory().getItem(0));

        for (int i = 0; i < 14; i++) {
            if (!chamber.getItem(i).isEmpty()) System.out.println("Erosion Chamber slot " + i + ": " + chamber.getItem(i));
        }
        System.out.println("Erosion Chamber water: " + chamber.getWaterTank() + " mB");

        game.use(chamberPos);
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) game.screen();
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(screen.width, screen.height);
        // The mouse rests on the water tank, so the screen shows its tooltip.
        screen.extractRenderState(graphics, screen.getGuiLeft() + 20, screen.getGuiTop() + 44, 0f);
        System.out.println("Open screen: " + screen.getClass().getSimpleName() + " shows " + graphics.shownText());
    }
}
