package net.sydezo.simple_machinery.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * A control on the Potion Brewer screen. Action 0 starts or stops brewing, 1 empties the potion
 * tank and 2 sets the expected ingredient chain to the given list (an empty list clears it). The
 * list is empty for the other actions.
 */
public record PotionBrewerActionPayload(int action, List<ItemStack> ingredients) implements CustomPacketPayload {

    public static final int TOGGLE_RUNNING = 0;
    public static final int DISCARD_POTION = 1;
    public static final int SET_INGREDIENTS = 2;

    public static final Type<PotionBrewerActionPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("simple_machinery", "potion_brewer_action"));

    /** Constructor for the actions without a list. */
    public PotionBrewerActionPayload(int action) {
        this(action, List.of());
    }

    public static final StreamCodec<RegistryFriendlyByteBuf, PotionBrewerActionPayload> STREAM_CODEC =
            StreamCodec.of((buf, p) -> encode(buf, p), buf -> decode(buf));

    private static void encode(RegistryFriendlyByteBuf buf, PotionBrewerActionPayload p) {
        buf.writeVarInt(p.action);
        buf.writeVarInt(p.ingredients.size());
        for (ItemStack stack : p.ingredients) {
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stack);
        }
    }

    private static PotionBrewerActionPayload decode(RegistryFriendlyByteBuf buf) {
        int action = buf.readVarInt();
        int size   = buf.readVarInt();
        List<ItemStack> ingredients = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ingredients.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
        }
        return new PotionBrewerActionPayload(action, ingredients);
    }

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
