// Stand-in for Minecraft: the player on the server; opening a menu also builds the client menu and its screen.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player {
    private int containerCounter;

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    // Server menu from the provider, the extra data written, the client menu built by the menu type from
    // those bytes (with the client player's inventory), then the screen; the contents follow, as in the game.
    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        extraData.accept(buf);
        containerMenu = menu;

        LocalPlayer client = Minecraft.getInstance().player;
        MenuType<?> type = menu.getType();
        AbstractContainerMenu clientMenu = type.create(containerCounter, client.getInventory(), buf);
        client.containerMenu = clientMenu;
        menu.setClientMenu(clientMenu);
        MenuScreens.create(type, clientMenu, client.getInventory(), provider.getDisplayName());
        menu.sendAllDataToRemote();
        return OptionalInt.of(containerCounter);
    }

    // Closes the client side (screen and client menu) and then the server menu.
    @Override
    public void closeContainer() {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.screen = null;
        minecraft.player.closeContainer();
        super.closeContainer();
    }
}
