// Stand-in for Minecraft: a screen over a container menu; draws slots and labels into the extractor, sends slot clicks to the server menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.MenuAccess;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandInHost;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    private static final int LABEL_COLOR = 0xFF404040;

    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth;
    protected int imageHeight;
    protected int leftPos;
    protected int topPos;
    protected int titleLabelX;
    protected int titleLabelY;
    protected int inventoryLabelX;
    protected int inventoryLabelY;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        this(menu, playerInventory, title, 176, 166);
    }

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public T getMenu() {
        return menu;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    // Background, slot items, the two labels, then the carried stack at the mouse.
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // No hover highlight or slot tooltip is drawn here, unlike vanilla.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        for (Slot slot : menu.slots)
            if (slot.hasItem()) graphics.item(slot.getItem(), leftPos + slot.x, topPos + slot.y);
        graphics.text(font, title, leftPos + titleLabelX, topPos + titleLabelY, LABEL_COLOR, false);
        graphics.text(font, playerInventoryTitle, leftPos + inventoryLabelX, topPos + inventoryLabelY, LABEL_COLOR, false);
        ItemStack carried = menu.getCarried();
        if (!carried.isEmpty()) graphics.item(carried, mouseX - 8, mouseY - 8);
    }

    @Override
    public void tick() {
        containerTick();
    }

    protected void containerTick() {}

    // Left or right click on a slot: pick up / place, or quick move with shift held.
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) return true;
        int button = event.button();
        // Only left and right clicks act here; vanilla also handles middle-click cloning,
        // double-click collecting, drag spreading and clicks outside the window that throw the
        // carried stack.
        if (button != 0 && button != 1) return false;
        int slotId = 0;
        for (Slot slot : menu.slots) {
            int x = leftPos + slot.x;
            int y = topPos + slot.y;
            // The hit box is exactly 16 by 16 from the slot corner; vanilla's hover test reaches
            // one pixel further on each side.
            if (event.x() >= x && event.x() < x + 16 && event.y() >= y && event.y() < y + 16) {
                boolean shift = (event.modifiers() & 1) != 0 || minecraft.hasShiftDown();
                slotClicked(slot, slotId, button, shift ? ContainerInput.QUICK_MOVE : ContainerInput.PICKUP);
                return true;
            }
            slotId++;
        }
        return false;
    }

    // slotId is the slot's place in menu.slots; the click runs on the server player's open menu.
    protected void slotClicked(@Nullable Slot slot, int slotId, int button, ContainerInput input) {
        if (slotId < 0) return;
        StandInHost.clickServerMenu(slotId, button, input);
    }
}
