/*
 * Carries one action code from the Erosion Chamber screen to the server. The stream codec turns
 * the code into a single VarInt and back again. type() links each instance to its registered
 * identifier.
 */
package net.sydezo.simple_machinery.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * A button press on the Erosion Chamber screen. Action 0 toggles the split mode.
 */
public record ErosionChamberActionPayload(int action) implements CustomPacketPayload {

    public static final int TOGGLE_SPLIT_MODE = 0;

    public static final Type<ErosionChamberActionPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("simple_machinery", "erosion_chamber_action"));

    /**
     * encode and decode have to agree on exactly one VarInt; toggling, code 0, fits in one byte.
     * Unknown codes still decode, and the handler simply ignores them.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ErosionChamberActionPayload> STREAM_CODEC =
            StreamCodec.of((buf, p) -> encode(buf, p), buf -> decode(buf));

    private static void encode(RegistryFriendlyByteBuf buf, ErosionChamberActionPayload p) {
        buf.writeVarInt(p.action);
    }

    private static ErosionChamberActionPayload decode(RegistryFriendlyByteBuf buf) {
        return new ErosionChamberActionPayload(buf.readVarInt());
    }

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
