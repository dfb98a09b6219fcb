/*
 * Carries one action code from the Super Smelter screen to the server. STREAM_CODEC pairs encode
 * and decode, which write and read only that var-int, and type() returns TYPE so the payload meets
 * the handler registered for that id.
 */
package net.sydezo.simple_machinery.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * A button press on the Super Smelter screen. Action 0 toggles the split mode.
 */
public record SuperSmelterActionPayload(int action) implements CustomPacketPayload {

    public static final int TOGGLE_SPLIT_MODE = 0;

    public static final Type<SuperSmelterActionPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("simple_machinery", "super_smelter_action"));

    /**
     * encode and decode must keep the same fields in the same order, or the server reads a wrong
     * action code.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SuperSmelterActionPayload> STREAM_CODEC =
            StreamCodec.of((buf, p) -> encode(buf, p), buf -> decode(buf));

    private static void encode(RegistryFriendlyByteBuf buf, SuperSmelterActionPayload p) {
        buf.writeVarInt(p.action);
    }

    private static SuperSmelterActionPayload decode(RegistryFriendlyByteBuf buf) {
        return new SuperSmelterActionPayload(buf.readVarInt());
    }

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
