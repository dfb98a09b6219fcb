/*
 * Defines a one-field network message naming a grid by index, registered under the toggle_auto_inv
 * identifier; the codec writes and reads that index as a single var-int.
 */
package net.sydezo.simple_machinery.crafting;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Toggles auto-inventory for the grid with the given index.
 */
public record ToggleAutoInvPayload(int gridIndex) implements CustomPacketPayload {

    /**
     * The type identifier is what tells payloads apart on the wire, so it must stay distinct from
     * the grid_clear one even though both payloads carry the same single int.
     */
    public static final Type<ToggleAutoInvPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("simple_machinery", "toggle_auto_inv"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ToggleAutoInvPayload> STREAM_CODEC =
            StreamCodec.of((buf, p) -> encode(buf, p), buf -> decode(buf));

    private static void encode(RegistryFriendlyByteBuf buf, ToggleAutoInvPayload p) {
        buf.writeVarInt(p.gridIndex);
    }

    private static ToggleAutoInvPayload decode(RegistryFriendlyByteBuf buf) {
        return new ToggleAutoInvPayload(buf.readVarInt());
    }

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
