/*
 * Defines a network message holding one grid action code plus three integer arguments: grid index,
 * grid slot and player slot. The stream codec writes the four record components as var-ints in
 * declaration order, and decoding reads them back in that same order, so both sides must agree on
 * the field order.
 */
package net.sydezo.simple_machinery.crafting;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record GridActionPayload(
        int action, // one of the action constants below
        int gridIdx,
        int gridSlot,
        int playerSlot
) implements CustomPacketPayload {

    /**
     * These values are stored in the action component and sent as plain var-ints, so the numbers
     * themselves are the wire format; renumbering one breaks agreement with any peer using the old
     * number.
     */
    public static final int PLACE_FROM_PLAYER   = 0;
    public static final int REMOVE_FROM_GRID    = 1;
    public static final int CRAFT_SINGLE        = 2;
    public static final int CRAFT_BULK          = 3;
    public static final int CLEAR_GRID          = 5;

    public static final Type<GridActionPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("simple_machinery", "grid_action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, GridActionPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> encode(buf, p),
                    buf      -> decode(buf)
            );

    /**
     * The write order here must match the read order in decode, because swapping two writes would
     * silently exchange the values on the receiving side.
     */
    private static void encode(RegistryFriendlyByteBuf buf, GridActionPayload p) {
        buf.writeVarInt(p.action);
        buf.writeVarInt(p.gridIdx);
        buf.writeVarInt(p.gridSlot);
        buf.writeVarInt(p.playerSlot);
    }

    private static GridActionPayload decode(RegistryFriendlyByteBuf buf) {
        return new GridActionPayload(
                buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt()
        );
    }

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
