// Stand-in for Minecraft: the data component types item stacks carry, looked up by id when a stack is loaded.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.alchemy.PotionContents;
import org.jetbrains.annotations.Nullable;

public final class DataComponents {
    private static final Map<Identifier, DataComponentType<?>> BY_ID = new LinkedHashMap<>();

    public static final DataComponentType<PotionContents> POTION_CONTENTS = register("potion_contents", PotionContents.CODEC);

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
        DataComponentType<T> type = new DataComponentType<>(Identifier.withDefaultNamespace(name), codec);
        BY_ID.put(type.id(), type);
        return type;
    }

    public static @Nullable DataComponentType<?> byId(Identifier id) {
        return BY_ID.get(id);
    }
}
