// Stand-in for Minecraft: the client's connection; a sent payload packet is encoded, decoded and handled for the server player.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    public void send(Packet<?> packet) {
        if (!(packet instanceof ServerboundCustomPayloadPacket custom)) {
            throw new IllegalArgumentException("The stand-in sends only payload packets: " + packet);
        }
        NetworkRegistry.deliver(custom.payload(), true, serverPlayer);
    }
}
