/*
 * Defines a network message carrying a list of item stacks, each sent with its own count as a
 * separate var-int. Encoding writes the list size, then each stack and its count in turn; decoding
 * reads the size and rebuilds the entries in that order.
 */
package net.sydezo.simple_machinery.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * List of item stacks, each paired with a separately encoded count.
 */
public record InventorySyncPayload(
        List<Entry> entries
) implements CustomPacketPayload {

    /**
     * The count travels as its own var-int, independent of whatever count the encoded stack holds.
     */
    public record Entry(ItemStack stack, int count) {}

    public static final Type<InventorySyncPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("simple_machinery", "inventory_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, InventorySyncPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> encode(buf, p),
                    buf      -> decode(buf)
            );

    private static void encode(RegistryFriendlyByteBuf buf, InventorySyncPayload p) {
        // The size prefix tells decode how many stack and count pairs follow; an empty list is
        // sent as this single zero byte.
        buf.writeVarInt(p.entries.size());
        for (Entry e : p.entries) {
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, e.stack);
            buf.writeVarInt(e.count);
        }
    }

    private static InventorySyncPayload decode(RegistryFriendlyByteBuf buf) {
        int size = buf.readVarInt();
        List<Entry> entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            ItemStack stack = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
            int count       = buf.readVarInt();
            entries.add(new Entry(stack, count));
        }
        return new InventorySyncPayload(entries);
    }

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
