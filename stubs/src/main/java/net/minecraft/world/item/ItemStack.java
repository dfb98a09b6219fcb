// Stand-in for Minecraft: a mutable stack of an item with a count and data components; count 0 is empty.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.mojang.serialization.Codec;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, new LinkedHashMap<>());

    /** Saves a non-empty stack as {id, count, components}; an empty stack does not encode (null). */
    public static final Codec<ItemStack> CODEC = Codec.of(ItemStack::save, ItemStack::load);

    /** Sends any stack, empty included: the count, then the saved tag as text. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (RegistryFriendlyByteBuf buf, ItemStack stack) -> {
                buf.writeVarInt(stack.getCount());
                // Minecraft writes the item's registry id and a binary component patch here
                // instead of text.
                if (!stack.isEmpty()) buf.writeUtf(save(stack).toString());
            },
            (RegistryFriendlyByteBuf buf) -> {
                int count = buf.readVarInt();
                if (count <= 0) return EMPTY;
                ItemStack stack = load(TagParser.parseCompoundFully(buf.readUtf()));
                return stack == null ? EMPTY : stack;
            });

    private final @Nullable Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, new LinkedHashMap<>());
    }

    private ItemStack(@Nullable Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public void limitSize(int max) {
        if (!isEmpty() && count > max) setCount(max);
    }

    public int getMaxStackSize() {
        // Reads only the item's size; Minecraft reads the stack's max stack size component, which
        // can differ from stack to stack.
        return getItem().getDefaultMaxStackSize();
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        return new ItemStack(item, count, new LinkedHashMap<>(components));
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public ItemStack copyAndClear() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        setCount(0);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        // Returns only components set on this stack; Minecraft also returns the item's default
        // components.
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) {
        if (this == EMPTY) throw new IllegalStateException("Cannot set components on the EMPTY stack");
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** No enchantments exist in the stand-in. */
    public boolean isEnchanted() {
        return false;
    }

    public Component getHoverName() {
        // Ignores any custom name; Minecraft's hover name uses a custom name component before the
        // item name.
        return getItem().getName(this);
    }

    /** A new, mutable list: the name line first. */
    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        // Gives only the name line; Minecraft adds more, such as lore, enchantments and, for
        // advanced tooltips, the item id.
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        return lines;
    }

    public @Nullable ItemStackTemplate getCraftingRemainder() {
        return getItem().getCraftingRemainder();
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!isSameItem(a, b)) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return Objects.equals(a.components, b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static int hashItemAndComponents(@Nullable ItemStack stack) {
        if (stack == null) return 0;
        return 31 * stack.getItem().hashCode() + (stack.isEmpty() ? 0 : stack.components.hashCode());
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }

    private static @Nullable Object save(ItemStack stack) {
        if (stack.isEmpty()) return null;
        CompoundTag tag = new CompoundTag();
        tag.put("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        tag.put("count", stack.getCount());
        if (!stack.components.isEmpty()) {
            CompoundTag comps = new CompoundTag();
            stack.components.forEach((type, value) -> comps.put(type.id().toString(), encode(type, value)));
            tag.put("components", comps);
        }
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T> Object encode(DataComponentType<T> type, Object value) {
        return type.codec().encode((T) value);
    }

    private static @Nullable ItemStack load(Object value) {
        if (!(value instanceof CompoundTag tag) || !(tag.get("id") instanceof String id)) return null;
        Identifier itemId = Identifier.parse(id);
        if (!BuiltInRegistries.ITEM.containsKey(itemId)) return null;
        int count = tag.get("count") instanceof Integer c ? c : 1;
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(itemId), count);
        if (tag.get("components") instanceof CompoundTag comps) {
            for (String key : comps.keySet()) {
                DataComponentType<?> type = DataComponents.byId(Identifier.parse(key));
                if (type == null) return null;
                Object decoded = type.codec().decode(comps.get(key));
                if (decoded == null) return null;
                stack.components.put(type, decoded);
            }
        }
        return stack.isEmpty() ? null : stack;
    }
}
