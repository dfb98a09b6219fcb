// Stand-in for Minecraft NBT: writes tag values as text and parses that text back.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class TagParser {
    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    /**
     * Reads only the forms write produces: no whitespace, unquoted keys, byte, short or float
     * suffixes, or typed arrays, all of which the game's SNBT parser accepts. Bad or cut-off text
     * throws IllegalArgumentException or StringIndexOutOfBoundsException, not the game's
     * CommandSyntaxException.
     */
    public static CompoundTag parseCompoundFully(String text) {
        TagParser parser = new TagParser(text);
        Object value = parser.readValue();
        if (!(value instanceof CompoundTag tag) || parser.pos != text.length()) {
            throw new IllegalArgumentException("Not a compound tag: " + text);
        }
        return tag;
    }

    static void write(Object value, StringBuilder sb) {
        if (value instanceof CompoundTag tag) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : tag.values().entrySet()) {
                if (!first) sb.append(',');
                first = false;
                writeString(e.getKey(), sb);
                sb.append(':');
                write(e.getValue(), sb);
            }
            sb.append('}');
        } else if (value instanceof List<?> list) {
            sb.append('[');
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) sb.append(',');
                write(list.get(i), sb);
            }
            sb.append(']');
        } else if (value instanceof String s) {
            writeString(s, sb);
        } else if (value instanceof Long l) {
            sb.append(l).append('L');
        } else if (value instanceof Double d) {
            sb.append(d).append('d');
        } else if (value instanceof Integer || value instanceof Boolean) {
            sb.append(value);
        } else {
            throw new IllegalArgumentException("Not a tag value: " + value);
        }
    }

    private static void writeString(String s, StringBuilder sb) {
        sb.append('"').append(s.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
    }

    private Object readValue() {
        char c = text.charAt(pos);
        if (c == '{') {
            pos++;
            CompoundTag tag = new CompoundTag();
            while (text.charAt(pos) != '}') {
                String key = readString();
                expect(':');
                tag.put(key, readValue());
                if (text.charAt(pos) == ',') pos++;
            }
            pos++;
            return tag;
        }
        if (c == '[') {
            pos++;
            List<Object> list = new ArrayList<>();
            while (text.charAt(pos) != ']') {
                list.add(readValue());
                if (text.charAt(pos) == ',') pos++;
            }
            pos++;
            return list;
        }
        if (c == '"') return readString();
        int start = pos;
        while (pos < text.length() && ",]}".indexOf(text.charAt(pos)) < 0) pos++;
        String token = text.substring(start, pos);
        if (token.equals("true") || token.equals("false")) return Boolean.parseBoolean(token);
        if (token.endsWith("L")) return Long.parseLong(token.substring(0, token.length() - 1));
        if (token.endsWith("d")) return Double.parseDouble(token.substring(0, token.length() - 1));
        // A decimal without a suffix fails here, where the game reads it as a double.
        return Integer.parseInt(token);
    }

    private String readString() {
        expect('"');
        StringBuilder sb = new StringBuilder();
        while (text.charAt(pos) != '"') {
            char c = text.charAt(pos++);
            sb.append(c == '\\' ? text.charAt(pos++) : c);
        }
        pos++;
        return sb.toString();
    }

    private void expect(char c) {
        if (text.charAt(pos) != c) throw new IllegalArgumentException("Expected '" + c + "' at " + pos + " in " + text);
        pos++;
    }
}
