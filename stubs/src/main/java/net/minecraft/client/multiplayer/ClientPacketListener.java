// Stand-in for Minecraft: the client's connection; a sent payload packet waits for the server's next tick, then is encoded, decoded and handled for the server player.
package net.minecraft.client.multiplayer;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;
    private final Queue<CustomPacketPayload> sent = new ArrayDeque<>();

    public ClientPacketListener(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    public void send(Packet<?> packet) {
        if (!(packet instanceof ServerboundCustomPayloadPacket custom)) {
            throw new IllegalArgumentException("The stand-in sends only payload packets: " + packet);
        }
        sent.add(custom.payload());
    }

    // The server handles what the client sent since its last tick, in the order it was sent.
    public void deliverSent() {
        for (CustomPacketPayload payload; (payload = sent.poll()) != null; ) {
            NetworkRegistry.deliver(payload, true, serverPlayer);
        }
    }
}
