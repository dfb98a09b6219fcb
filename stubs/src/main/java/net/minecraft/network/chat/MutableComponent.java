// Stand-in for Minecraft: literal or translatable text with styles; translations come from en_us.json files on the classpath.
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

public class MutableComponent implements Component {
    private static final Map<String, Map<String, String>> LANG_BY_NAMESPACE = new HashMap<>();
    private static final Pattern ENTRY = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final @Nullable String literal;
    private final @Nullable String key;
    private final @Nullable String fallback;

    MutableComponent(@Nullable String literal, @Nullable String key, @Nullable String fallback) {
        this.literal = literal;
        this.key = key;
        this.fallback = fallback;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        // Styles change only how text is drawn; drawing draws nothing here.
        return this;
    }

    @Override
    public String getString() {
        if (literal != null) return literal;
        String text = translate(key);
        if (text != null) return text;
        return fallback != null ? fallback : key;
    }

    @Override
    public String toString() {
        return getString();
    }

    /**
     * Tries the en_us.json of each namespace named by the key's dotted parts after the first, so
     * block.a.b tries a and then b, not the game's table for the selected language.
     */
    private static @Nullable String translate(String key) {
        String[] parts = key.split("\\.");
        for (int i = 1; i < parts.length; i++) {
            String text = lang(parts[i]).get(key);
            if (text != null) return text;
        }
        return null;
    }

    private static synchronized Map<String, String> lang(String namespace) {
        return LANG_BY_NAMESPACE.computeIfAbsent(namespace, ns -> {
            Map<String, String> entries = new HashMap<>();
            try (InputStream in = MutableComponent.class.getClassLoader().getResourceAsStream("assets/" + ns + "/lang/en_us.json")) {
                if (in == null) return entries;
                Matcher m = ENTRY.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (m.find()) entries.put(unescape(m.group(1)), unescape(m.group(2)));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read language file of " + ns, e);
            }
            return entries;
        });
    }

    private static String unescape(String s) {
        // Undoes only these three escapes, fewer than the game's JSON reader handles.
        return s.replace("\\\"", "\"").replace("\\n", "\n").replace("\\\\", "\\");
    }
}
