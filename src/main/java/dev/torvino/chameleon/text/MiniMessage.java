package dev.torvino.chameleon.text;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/**
 * A small MiniMessage reader for poll text: colour tags ({@code <red>}, {@code <#rrggbb>}),
 * decorations ({@code <bold>}/{@code <b>}, {@code <italic>}/{@code <i>},
 * {@code <underlined>}/{@code <u>}, {@code <strikethrough>}/{@code <st>},
 * {@code <obfuscated>}/{@code <obf>}), closing tags and {@code <reset>}. Anything else in angle
 * brackets is kept as text.
 */
public final class MiniMessage {
    private MiniMessage() {
    }

    /** Short names of the decorations, mapped to their full tag names. */
    private static final Map<String, String> ALIASES = Map.of(
            "b", "bold", "i", "italic", "u", "underlined", "st", "strikethrough", "obf", "obfuscated");

    /** An open tag: its (full) name and what it does to the style. */
    private record Tag(String name, ChatFormatting format, Integer rgb) {
        Style apply(Style s) {
            return rgb != null ? s.withColor(rgb) : s.applyFormat(format);
        }
    }

    /**
     * Parses {@code input} into a component. Text with no tags comes back as a plain literal
     * with no style, so the caller's own colour applies.
     */
    public static Component parseAll(String input) {
        if (input == null || input.isEmpty()) {
            return Component.empty();
        }
        List<Tag> open = new ArrayList<>();
        MutableComponent root = Component.empty();
        StringBuilder text = new StringBuilder();
        Style current = Style.EMPTY;
        boolean anyTag = false;
        int i = 0;
        while (i < input.length()) {
            char c = input.charAt(i);
            int end = c == '<' ? input.indexOf('>', i + 1) : -1;
            // A '<' with no '>' after it, or with another '<' first, is plain text.
            if (end < 0 || input.substring(i + 1, end).indexOf('<') >= 0) {
                text.append(c);
                i++;
                continue;
            }
            String body = input.substring(i + 1, end).toLowerCase(Locale.ROOT);
            List<Tag> next = new ArrayList<>(open);
            if (!apply(body, next)) {
                text.append(input, i, end + 1);
                i = end + 1;
                continue;
            }
            anyTag = true;
            Style style = styleOf(next);
            if (!style.equals(current)) {
                flush(root, text, current);
                current = style;
            }
            open = next;
            i = end + 1;
        }
        if (!anyTag) {
            return Component.literal(input);
        }
        flush(root, text, current);
        return root;
    }

    /** Applies one tag body to the open tags; false when it is no tag this reader knows. */
    private static boolean apply(String body, List<Tag> open) {
        if (body.equals("reset")) {
            open.clear();
            return true;
        }
        boolean closing = body.startsWith("/");
        Tag tag = tagOf(closing ? body.substring(1) : body);
        if (tag == null) {
            return false;
        }
        if (!closing) {
            open.add(tag);
            return true;
        }
        // Ends the latest open tag of that name; a closing tag with none open does nothing.
        for (int k = open.size() - 1; k >= 0; k--) {
            if (open.get(k).name().equals(tag.name())) {
                open.remove(k);
                break;
            }
        }
        return true;
    }

    private static Tag tagOf(String name) {
        if (name.matches("#[0-9a-f]{6}")) {
            return new Tag(name, null, Integer.parseInt(name.substring(1), 16));
        }
        String full = ALIASES.getOrDefault(name, name);
        ChatFormatting f = ChatFormatting.getByName(full.equals("underlined") ? "underline" : full);
        if (f == null || f == ChatFormatting.RESET || f == ChatFormatting.UNDERLINE && !full.equals("underlined")) {
            return null;
        }
        return new Tag(full, f, null);
    }

    private static Style styleOf(List<Tag> open) {
        Style s = Style.EMPTY;
        for (Tag t : open) {
            s = t.apply(s);
        }
        return s;
    }

    private static void flush(MutableComponent root, StringBuilder text, Style style) {
        if (text.length() > 0) {
            root.append(Component.literal(text.toString()).setStyle(style));
            text.setLength(0);
        }
    }
}
