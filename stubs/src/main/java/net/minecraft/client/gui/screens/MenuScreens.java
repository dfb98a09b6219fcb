// Stand-in for Minecraft: menu type to screen factory table; create builds, inits and shows the screen.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import java.util.HashMap;
import java.util.Map;

public final class MenuScreens {
    // U is bounded by Screen only: with the MenuAccess bound here too, javac 17 cannot type the mod's lambdas.
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }

    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {}

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        SCREENS.put(type, factory);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void create(MenuType<?> type, AbstractContainerMenu menu, Inventory inventory, Component title) {
        ScreenConstructor factory = SCREENS.get(type);
        if (factory == null) {
            System.err.println("[MenuScreens] no screen registered for menu type " + type);
            return;
        }
        Screen screen = factory.create(menu, inventory, title);
        Minecraft minecraft = Minecraft.getInstance();
        Window window = minecraft.getWindow();
        screen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        minecraft.screen = screen;
    }
}
