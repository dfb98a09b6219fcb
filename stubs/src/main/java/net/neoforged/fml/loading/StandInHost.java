// Stand-in for the NeoForge loader and game host: boots the mod as NeoForge would, holds the two levels and the player, and plays the game on request.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.jetbrains.annotations.Nullable;

public final class StandInHost {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static StandInHost current;

    private final Object mod;
    private final ServerLevel level;
    private final ClientLevel clientLevel;
    private final ServerPlayer player;
    private final LocalPlayer clientPlayer;

    private StandInHost(Object mod, ServerLevel level, ClientLevel clientLevel,
            ServerPlayer player, LocalPlayer clientPlayer) {
        this.mod = mod;
        this.level = level;
        this.clientLevel = clientLevel;
        this.player = player;
        this.clientPlayer = clientPlayer;
    }

    // Loads the mod named by META-INF/neoforge.mods.toml, runs the loading events, makes the world and logs the player in.
    public static StandInHost boot() {
        URL toml = StandInHost.class.getClassLoader().getResource(MODS_TOML);
        if (toml == null) throw new IllegalStateException(MODS_TOML + " is not on the classpath");
        String text = read(toml);
        String modId = tomlValue(text, "modId");
        if (modId == null) throw new IllegalStateException("No modId in " + toml);
        String displayName = tomlValue(text, "displayName");
        String shownName = displayName != null ? displayName : modId;
        Class<?> modClass = findModClass(classpathRoot(toml), modId);

        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        NetworkRegistry.clear();
        ModContainer container = new ModContainer(modId, () -> shownName);
        ModList.of(List.of(new ModContainer("minecraft", () -> "Minecraft"),
                new ModContainer("neoforge", () -> "NeoForge"), container));

        IEventBus modBus = BusBuilder.builder().build();
        Object mod = construct(modClass, modBus, container);
        List<ResourceKey<? extends Registry<?>>> registries = List.of(Registries.BLOCK, Registries.ITEM,
                Registries.BLOCK_ENTITY_TYPE, Registries.MENU, Registries.CREATIVE_MODE_TAB);
        // Only these five registries get a RegisterEvent, and no setup events follow, unlike
        // NeoForge, which posts RegisterEvent for every registry and then its common and client
        // setup events.
        for (ResourceKey<? extends Registry<?>> key : registries) modBus.post(new RegisterEvent(key));
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterMenuScreensEvent());

        ServerLevel level = new ServerLevel();
        ClientLevel clientLevel = new ClientLevel();
        level.setClientMirror(clientLevel);
        ServerPlayer player = new ServerPlayer(level);
        LocalPlayer clientPlayer = new LocalPlayer(clientLevel);
        new Minecraft(clientPlayer, clientLevel, new ClientPacketListener(player));
        current = new StandInHost(mod, level, clientLevel, player, clientPlayer);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(clientPlayer));
        return current;
    }

    public ServerLevel level() {
        return level;
    }

    public ClientLevel clientLevel() {
        return clientLevel;
    }

    public ServerPlayer player() {
        return player;
    }

    public Object mod() {
        return mod;
    }

    // The player stands on the block in front of pos, looking north at it.
    public @Nullable BlockState place(BlockPos pos, Block block) {
        return place(pos, block, Direction.NORTH);
    }

    // Places as a player facing playerFacing would; null when the block refuses the placement.
    public @Nullable BlockState place(BlockPos pos, Block block, Direction playerFacing) {
        standBefore(pos, playerFacing);
        // Unlike BlockItem, this makes no survival or collision check and uses up no item; the
        // block is set with UPDATE_ALL, where BlockItem also adds UPDATE_IMMEDIATE.
        BlockState state = block.getStateForPlacement(new BlockPlaceContext(level, player, pos, playerFacing));
        if (state == null) return null;
        level.setBlock(pos, state, Block.UPDATE_ALL);
        block.setPlacedBy(level, pos, state, player, new ItemStack(block));
        return level.getBlockState(pos);
    }

    public void remove(BlockPos pos) {
        level.removeBlock(pos, false);
    }

    // A right click on the block's face towards the player, with the main-hand item; sneaking with an item in
    // hand skips the block, as in the game.
    public InteractionResult use(BlockPos pos) {
        Direction facing = player.getDirection();
        standBefore(pos, facing);
        Direction face = facing.getOpposite();
        Vec3 location = new Vec3(pos.getX() + 0.5 + face.getStepX() * 0.5, pos.getY() + 0.5,
                pos.getZ() + 0.5 + face.getStepZ() * 0.5);
        BlockHitResult hit = new BlockHitResult(location, face, pos);
        ItemStack stack = player.getMainHandItem();
        // The game checks both hands here and then still lets the held item's own use handle the
        // click; this returns PASS without doing either.
        if (player.isShiftKeyDown() && !stack.isEmpty()) return InteractionResult.PASS;
        BlockState state = level.getBlockState(pos);
        InteractionResult result = state.useItemOn(stack, level, player, InteractionHand.MAIN_HAND, hit);
        if (result == InteractionResult.TRY_WITH_EMPTY_HAND) result = state.useWithoutItem(level, player, hit);
        return result;
    }

    // One game tick: the payloads the client sent are handled, server tickers, client tickers, then the open menu is checked and synced and the screen ticks.
    public void tick() {
        Minecraft.getInstance().getConnection().deliverSent();
        level.tickBlockEntities();
        clientLevel.tickBlockEntities();
        AbstractContainerMenu menu = player.containerMenu;
        if (menu != null && !menu.stillValid(player)) {
            player.closeContainer();
        } else if (menu != null) {
            menu.broadcastChanges();
        }
        syncInventory();
        Screen screen = Minecraft.getInstance().screen;
        if (screen != null) screen.tick();
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    public @Nullable Screen screen() {
        return Minecraft.getInstance().screen;
    }

    public void closeMenu() {
        player.closeContainer();
    }

    // A slot click from the screen, run on the server player's open menu and synced back at once.
    public static void clickServerMenu(int slotId, int button, ContainerInput input) {
        ServerPlayer player = current.player;
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == null) return;
        menu.clicked(slotId, button, input, player);
        menu.broadcastChanges();
    }

    // The player's own inventory reaches the client every tick, as its inventory menu does in the game.
    private void syncInventory() {
        clientPlayer.getInventory().selected = player.getInventory().selected;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            ItemStack seen = clientPlayer.getInventory().getItem(i);
            boolean same = stack.isEmpty() ? seen.isEmpty()
                    : stack.getCount() == seen.getCount() && ItemStack.isSameItemSameComponents(stack, seen);
            if (!same) clientPlayer.getInventory().setItem(i, stack.copy());
        }
    }

    private void standBefore(BlockPos pos, Direction facing) {
        BlockPos feet = pos.relative(facing.getOpposite());
        player.setDirection(facing);
        player.setPos(feet.getX() + 0.5, feet.getY(), feet.getZ() + 0.5);
        clientPlayer.setDirection(facing);
        clientPlayer.setPos(feet.getX() + 0.5, feet.getY(), feet.getZ() + 0.5);
    }

    private static String read(URL url) {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + url, e);
        }
    }

    private static @Nullable String tomlValue(String text, String key) {
        // Only the first double-quoted key = "value" line counts, wherever it stands.
        // Single-quoted, literal or multi-line TOML strings, which a real TOML parser reads, give
        // null.
        Matcher m = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(text);
        return m.find() ? m.group(1) : null;
    }

    // The directory the mods.toml was found under (a compiled classes directory).
    private static Path classpathRoot(URL toml) {
        // Only a classes directory works, whereas NeoForge also loads mods packed in jar files.
        if (!"file".equals(toml.getProtocol())) throw new IllegalStateException("Mods must load from a directory: " + toml);
        try {
            return Path.of(toml.toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    // Classes naming the @Mod annotation in their bytes are loaded and checked for the mod id.
    private static Class<?> findModClass(Path root, String modId) {
        byte[] marker = "Lnet/neoforged/fml/common/Mod;".getBytes(StandardCharsets.ISO_8859_1);
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                if (!contains(Files.readAllBytes(file), marker)) continue;
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false,
                        StandInHost.class.getClassLoader());
                Mod annotation = type.getAnnotation(Mod.class);
                if (annotation != null && annotation.value().equals(modId)) return type;
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot scan " + root, e);
        }
        throw new IllegalStateException("No class annotated @Mod(\"" + modId + "\") under " + root);
    }

    private static boolean contains(byte[] data, byte[] marker) {
        outer:
        for (int i = 0; i + marker.length <= data.length; i++) {
            for (int j = 0; j < marker.length; j++) if (data[i + j] != marker[j]) continue outer;
            return true;
        }
        return false;
    }

    // Like NeoForge: a public constructor taking any of the mod bus and the mod container.
    private static Object construct(Class<?> modClass, IEventBus modBus, ModContainer container) {
        // The first fitting public constructor is taken, in the order getConstructors gives.
        // NeoForge wants exactly one public constructor and can also pass it the Dist.
        for (Constructor<?> ctor : modClass.getConstructors()) {
            Class<?>[] types = ctor.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean fits = true;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == IEventBus.class) args[i] = modBus;
                else if (types[i] == ModContainer.class) args[i] = container;
                else fits = false;
            }
            if (!fits) continue;
            try {
                return ctor.newInstance(args);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Mod constructor failed", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException(modClass + " has no constructor taking the mod bus");
    }
}
