// Stand-in for NeoForge: the registered payloads; delivering one encodes it, decodes the bytes and runs its handler.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    record Entry<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
            boolean toServer) {
    }

    private static final Map<String, Entry<?>> ENTRIES = new HashMap<>();

    private NetworkRegistry() {}

    // The host starts each game with no payloads.
    public static void clear() {
        ENTRIES.clear();
    }

    static void register(Entry<?> entry) {
        String id = entry.type().id().toString();
        if (ENTRIES.containsKey(id)) throw new IllegalStateException("Payload registered twice: " + id);
        ENTRIES.put(id, entry);
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void deliver(T payload, boolean toServer, Player receiver) {
        String id = payload.type().id().toString();
        Entry<T> entry = (Entry<T>) ENTRIES.get(id);
        if (entry == null) throw new IllegalStateException("Payload not registered: " + id);
        if (entry.toServer() != toServer) {
            throw new IllegalStateException("Payload " + id + " is not registered to go to the " + (toServer ? "server" : "client"));
        }
        // NeoForge writes the payload to a real connection and runs the handler later on the
        // receiving side, while this stub encodes and decodes in memory and calls the handler at
        // once, on the caller's thread, before deliver returns.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        entry.codec().encode(buf, payload);
        T received = entry.codec().decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
        }
        IPayloadContext context = () -> receiver;
        entry.handler().handle(received, context);
    }
}
