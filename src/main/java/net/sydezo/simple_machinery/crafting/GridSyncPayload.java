/*
 * Defines a network message carrying a snapshot of 36 grid item stacks followed by 4 result
 * stacks. The codec writes exactly those counts with the optional item stack codec, so empty
 * stacks are allowed. Decoding rebuilds new arrays of the same fixed sizes.
 */
package net.sydezo.simple_machinery.crafting;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public record GridSyncPayload(ItemStack[] gridItems, ItemStack[] results)
        implements CustomPacketPayload {

    public static final Type<GridSyncPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("simple_machinery", "grid_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, GridSyncPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> encode(buf, p),
                    buf      -> decode(buf)
            );

    private static void encode(RegistryFriendlyByteBuf buf, GridSyncPayload p) {
        // Encoding needs gridItems to hold at least 36 entries and results at least 4; shorter
        // arrays throw ArrayIndexOutOfBoundsException, and entries beyond those counts are not
        // sent.
        for (int i = 0; i < 36; i++) {
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, p.gridItems[i]);
        }
        for (int i = 0; i < 4; i++) {
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, p.results[i]);
        }
    }

    private static GridSyncPayload decode(RegistryFriendlyByteBuf buf) {
        ItemStack[] items = new ItemStack[36];
        for (int i = 0; i < 36; i++) {
            items[i] = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        }
        ItemStack[] res = new ItemStack[4];
        for (int i = 0; i < 4; i++) {
            res[i] = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        }
        return new GridSyncPayload(items, res);
    }

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
