// Plain stand-in for Mojang's Brigadier command library, written for this project; it is not the library itself.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

/** A cursor over one input line, with helpers for reading words, quoted text and numbers. */
public class StringReader {
    private static final SimpleCommandExceptionType EXPECTED_INT = new SimpleCommandExceptionType("An integer was expected.");
    private static final DynamicCommandExceptionType BAD_INT = new DynamicCommandExceptionType(v -> "'" + v + "' is not a valid integer.");
    private static final SimpleCommandExceptionType EXPECTED_FLOAT = new SimpleCommandExceptionType("A number was expected.");
    private static final DynamicCommandExceptionType BAD_FLOAT = new DynamicCommandExceptionType(v -> "'" + v + "' is not a valid number.");
    private static final SimpleCommandExceptionType EXPECTED_BOOL = new SimpleCommandExceptionType("true or false was expected.");
    private static final DynamicCommandExceptionType BAD_BOOL = new DynamicCommandExceptionType(v -> "'" + v + "' is not a boolean; use true or false.");
    private static final SimpleCommandExceptionType EXPECTED_QUOTE = new SimpleCommandExceptionType("A quoted string must start with a quote.");
    private static final SimpleCommandExceptionType UNCLOSED_QUOTE = new SimpleCommandExceptionType("The quoted string is never closed.");
    private static final DynamicCommandExceptionType BAD_ESCAPE = new DynamicCommandExceptionType(v -> "'\\" + v + "' is not a valid escape in a quoted string.");

    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public StringReader(StringReader other) {
        this.string = other.string;
        this.cursor = other.cursor;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public int getRemainingLength() {
        return string.length() - cursor;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    public String getRead() {
        return string.substring(0, cursor);
    }

    public boolean canRead(int length) {
        return cursor + length <= string.length();
    }

    public boolean canRead() {
        return canRead(1);
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public char peek(int offset) {
        return string.charAt(cursor + offset);
    }

    public char read() {
        return string.charAt(cursor++);
    }

    public void skip() {
        cursor++;
    }

    public void skipWhitespace() {
        while (canRead() && Character.isWhitespace(peek())) {
            cursor++;
        }
    }

    public static boolean isQuotedStringStart(char c) {
        return c == '"' || c == '\'';
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private static boolean isNumberChar(char c, boolean allowDot) {
        return (c >= '0' && c <= '9') || c == '-' || (allowDot && c == '.');
    }

    /** Reads letters, digits and _ - . + up to the first other character. May return "". */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) {
            cursor++;
        }
        return string.substring(start, cursor);
    }

    /** Reads "..." or '...'; a backslash escapes the quote character or another backslash. */
    public String readQuotedString() throws CommandSyntaxException {
        if (!canRead()) {
            return "";
        }
        if (!isQuotedStringStart(peek())) {
            throw EXPECTED_QUOTE.createWithContext(this);
        }
        char quote = read();
        StringBuilder out = new StringBuilder();
        while (canRead()) {
            char c = read();
            if (c == '\\') {
                if (!canRead()) {
                    break;
                }
                char next = read();
                if (next != quote && next != '\\') {
                    cursor--;
                    throw BAD_ESCAPE.createWithContext(this, next);
                }
                out.append(next);
            } else if (c == quote) {
                return out.toString();
            } else {
                out.append(c);
            }
        }
        throw UNCLOSED_QUOTE.createWithContext(this);
    }

    /** Reads a quoted string when the next character is a quote, otherwise an unquoted one. */
    public String readString() throws CommandSyntaxException {
        if (canRead() && isQuotedStringStart(peek())) {
            return readQuotedString();
        }
        return readUnquotedString();
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        // '.' is not read here, so "1.5" gives 1 and leaves the cursor on the dot. Brigadier's
        // readInt also takes '.' and then reports an invalid integer.
        while (canRead() && isNumberChar(peek(), false)) {
            cursor++;
        }
        String text = string.substring(start, cursor);
        if (text.isEmpty()) {
            throw EXPECTED_INT.createWithContext(this);
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            cursor = start;
            throw BAD_INT.createWithContext(this, text);
        }
    }

    public float readFloat() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && isNumberChar(peek(), true)) {
            cursor++;
        }
        String text = string.substring(start, cursor);
        if (text.isEmpty()) {
            throw EXPECTED_FLOAT.createWithContext(this);
        }
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            cursor = start;
            throw BAD_FLOAT.createWithContext(this, text);
        }
    }

    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        String text = readString();
        if (text.isEmpty()) {
            throw EXPECTED_BOOL.createWithContext(this);
        }
        if (text.equals("true")) {
            return true;
        }
        if (text.equals("false")) {
            return false;
        }
        cursor = start;
        throw BAD_BOOL.createWithContext(this, text);
    }
}
