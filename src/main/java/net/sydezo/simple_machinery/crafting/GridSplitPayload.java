package net.sydezo.simple_machinery.crafting;

import io.netty.handler.codec.DecoderException;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Carries a list of grid slot indices, written as a length-prefixed sequence of var-ints.
 */
public record GridSplitPayload(int[] slots) implements CustomPacketPayload {

    public static final Type<GridSplitPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("simple_machinery", "grid_split"));

    public static final StreamCodec<RegistryFriendlyByteBuf, GridSplitPayload> STREAM_CODEC =
            StreamCodec.of((buf, p) -> encode(buf, p), buf -> decode(buf));

    private static void encode(RegistryFriendlyByteBuf buf, GridSplitPayload p) {
        buf.writeVarInt(p.slots.length);
        for (int v : p.slots) buf.writeVarInt(v);
    }

    private static GridSplitPayload decode(RegistryFriendlyByteBuf buf) {
        int len = buf.readVarInt();
        // Each var-int takes at least one byte, so a length beyond the bytes left is malformed.
        if (len < 0 || len > buf.readableBytes()) throw new DecoderException("Bad slot count: " + len);
        int[] slots = new int[len];
        for (int i = 0; i < len; i++) slots[i] = buf.readVarInt();
        return new GridSplitPayload(slots);
    }

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
