/*
 * Defines a network message carrying a target grid index and, for each ingredient slot, a list of
 * acceptable item identifiers. Encoding writes the grid index, the slot count, then per slot a
 * variant count followed by that many identifiers. Decoding reads the same nested layout and
 * checks each count against the bytes still unread before allocating a list for it.
 */
package net.sydezo.simple_machinery.crafting;

import java.util.ArrayList;
import java.util.List;

import io.netty.handler.codec.DecoderException;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record RecipeTransferPayload(int gridIndex, List<List<Identifier>> ingredients) implements CustomPacketPayload {

    public static final Type<RecipeTransferPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("simple_machinery", "recipe_transfer"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RecipeTransferPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> encode(buf, p),
                    buf      -> decode(buf)
            );

    private static void encode(RegistryFriendlyByteBuf buf, RecipeTransferPayload p) {
        buf.writeVarInt(p.gridIndex);
        // An empty slot is sent as a variant count of zero with no identifiers, so decode gives it
        // an empty list.
        buf.writeVarInt(p.ingredients.size());
        for (List<Identifier> slot : p.ingredients) {
            buf.writeVarInt(slot.size());
            for (Identifier id : slot) {
                Identifier.STREAM_CODEC.encode(buf, id);
            }
        }
    }

    private static RecipeTransferPayload decode(RegistryFriendlyByteBuf buf) {
        int gridIndex = buf.readVarInt();
        int slotCount = buf.readVarInt();
        // Every slot and every variant takes at least one byte, so a count beyond the bytes left
        // is malformed.
        if (slotCount < 0 || slotCount > buf.readableBytes()) throw new DecoderException("Bad slot count: " + slotCount);
        List<List<Identifier>> ingredients = new ArrayList<>(slotCount);
        for (int i = 0; i < slotCount; i++) {
            int variantCount = buf.readVarInt();
            // The check is repeated per slot because earlier slots use up bytes; for example, with
            // 2 bytes left a variant count of 5 throws DecoderException.
            if (variantCount < 0 || variantCount > buf.readableBytes()) throw new DecoderException("Bad variant count: " + variantCount);
            List<Identifier> variants = new ArrayList<>(variantCount);
            for (int j = 0; j < variantCount; j++) {
                variants.add(Identifier.STREAM_CODEC.decode(buf));
            }
            ingredients.add(variants);
        }
        return new RecipeTransferPayload(gridIndex, ingredients);
    }

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
