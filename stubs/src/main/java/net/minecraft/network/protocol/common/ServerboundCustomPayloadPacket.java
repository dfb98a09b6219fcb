// Stand-in for Minecraft: the packet that carries a mod payload from the client to the server.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public record ServerboundCustomPayloadPacket(CustomPacketPayload payload) implements Packet<ServerPlayer> {
}
