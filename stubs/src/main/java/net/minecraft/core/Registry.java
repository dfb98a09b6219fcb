// Stand-in for Minecraft: a registry of values by Identifier, in registration order, with item/block tags.
package net.minecraft.core;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import org.jetbrains.annotations.Nullable;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new LinkedHashMap<>();
    private final Map<T, Holder<T>> holders = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public <V extends T> V register(Identifier id, V value) {
        T old = byId.get(id);
        // The same value may be registered again under its id, and one value may take a second id
        // (byValue then keeps the newer); vanilla throws on either duplicate, and on any
        // registration once frozen.
        if (old != null && old != value) throw new IllegalStateException("Duplicate registration of " + id + " in " + key);
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public @Nullable Identifier getKey(T value) {
        return byValue.get(value);
    }

    public @Nullable T getValue(Identifier id) {
        return byId.get(id);
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    /** Game data: puts the given values into a tag. */
    public void bindTag(TagKey<T> tag, Collection<? extends T> values) {
        tags.computeIfAbsent(tag, t -> new LinkedHashSet<>()).addAll(values);
    }

    public Set<T> getTagValues(TagKey<T> tag) {
        return tags.getOrDefault(tag, Set.of());
    }

    /** The one holder of this value (the same object on every call). */
    public Holder<T> wrapAsHolder(T value) {
        return holders.computeIfAbsent(value, this::createHolder);
    }

    private Holder<T> createHolder(T value) {
        Registry<T> registry = this;
        return new Holder<>() {
            @Override
            public T value() {
                return value;
            }

            @Override
            public Stream<TagKey<T>> tags() {
                return registry.tags.entrySet().stream().filter(e -> e.getValue().contains(value)).map(Map.Entry::getKey);
            }

            @Override
            public String toString() {
                return "Reference{" + registry.getKey(value) + "}";
            }
        };
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }

}
