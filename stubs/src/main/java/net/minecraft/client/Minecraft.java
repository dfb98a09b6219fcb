// Stand-in for Minecraft: the client: open screen, local player, client level, font, mouse, window and connection.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.resources.model.AtlasManager;
import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static Minecraft instance;

    public @Nullable Screen screen;
    public final LocalPlayer player;
    public final ClientLevel level;
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler();
    /**
     * The window is fixed at 1280 by 720 pixels with GUI scale 2, so the scaled GUI is 640 by 360;
     * in Minecraft the window's size and GUI scale come from the display and the game options.
     */
    private final Window window = new Window(1280, 720, 2);
    private final AtlasManager atlasManager = new AtlasManager();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final ClientPacketListener connection;
    private boolean shiftDown;

    public Minecraft(LocalPlayer player, ClientLevel level, ClientPacketListener connection) {
        this.player = player;
        this.level = level;
        this.connection = connection;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public @Nullable ClientPacketListener getConnection() {
        return connection;
    }

    public Window getWindow() {
        return window;
    }

    public AtlasManager getAtlasManager() {
        return atlasManager;
    }

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    public boolean hasShiftDown() {
        return shiftDown;
    }

    public void setShiftDown(boolean shiftDown) {
        this.shiftDown = shiftDown;
    }
}
