/*
 * Defines a network message pairing an item stack, possibly empty, with a pick, return or store
 * action and a slot index. Encoding writes the stack, then the action's ordinal, then the slot;
 * decoding reads them in that order and maps unknown ordinals to a default action.
 */
package net.sydezo.simple_machinery.crafting;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public record GridPlacePayload(ItemStack stack, Action action, int slotIndex) implements CustomPacketPayload {
    /**
     * Actions are sent by ordinal, so inserting or reordering constants changes what the numbers
     * already in use mean on the wire.
     */
    public enum Action { PICK_STACK, PICK_HALF, PICK_STACK_TO_INV, PICK_HALF_TO_INV, RETURN, STORE }

    public static final Type<GridPlacePayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("simple_machinery", "grid_place"));

    /** Constructor for non-slot-specific actions (defaults slotIndex to -1). */
    public GridPlacePayload(ItemStack stack, Action action) {
        this(stack, action, -1);
    }

    public static final StreamCodec<RegistryFriendlyByteBuf, GridPlacePayload> STREAM_CODEC =
            StreamCodec.of((buf, p) -> encode(buf, p), buf -> decode(buf));

    private static void encode(RegistryFriendlyByteBuf buf, GridPlacePayload p) {
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, p.stack);
        buf.writeVarInt(p.action.ordinal());
        buf.writeVarInt(p.slotIndex);
    }

    private static GridPlacePayload decode(RegistryFriendlyByteBuf buf) {
        ItemStack stack  = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        int ordinal      = buf.readVarInt();
        // An ordinal outside 0..5 falls back to PICK_STACK instead of throwing; for example,
        // ordinal 9 decodes as PICK_STACK.
        Action action    = ordinal < 0 || ordinal >= Action.values().length ? Action.PICK_STACK : Action.values()[ordinal];
        int slotIndex    = buf.readVarInt();
        return new GridPlacePayload(stack, action, slotIndex);
    }

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
