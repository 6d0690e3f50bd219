// Plain stand-in for Mojang's Brigadier command library, written for this project; it is not the library itself.
package com.mojang.brigadier.exceptions;

/** A command line could not be parsed or run. Carries a readable message and, when known, where it went wrong. */
public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The sentence without position details. */
    public String getRawMessage() {
        return rawMessage;
    }

    /** The whole input line, or null when unknown. */
    public String getInput() {
        return input;
    }

    /** Zero-based position in the input, or -1 when unknown. */
    public int getCursor() {
        return cursor;
    }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) {
            return rawMessage;
        }
        return rawMessage + " (at column " + (cursor + 1) + " of '" + input + "')";
    }
}
