/*
 * Defines a one-field network message naming a grid by index, registered under the grid_clear
 * identifier; the codec writes and reads that index as a single var-int.
 */
package net.sydezo.simple_machinery.crafting;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Clears the grid with the given index.
 */
public record GridClearPayload(int gridIndex) implements CustomPacketPayload {

    public static final Type<GridClearPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("simple_machinery", "grid_clear"));

    public static final StreamCodec<RegistryFriendlyByteBuf, GridClearPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> encode(buf, p),
                    buf      -> decode(buf)
            );

    /**
     * A var-int takes one byte for indices 0 to 127 and five bytes for any negative index.
     */
    private static void encode(RegistryFriendlyByteBuf buf, GridClearPayload p) {
        buf.writeVarInt(p.gridIndex);
    }

    private static GridClearPayload decode(RegistryFriendlyByteBuf buf) {
        return new GridClearPayload(buf.readVarInt());
    }

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
