// Stand-in for Minecraft: a piece of chat/UI text; getString gives its plain text.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, null);
    }

    /** Text from the language files on the classpath (assets/<namespace>/lang/en_us.json); the key if none has it. */
    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, null);
    }

    static MutableComponent translatableWithFallback(String key, String fallback) {
        return new MutableComponent(null, key, fallback);
    }
}
