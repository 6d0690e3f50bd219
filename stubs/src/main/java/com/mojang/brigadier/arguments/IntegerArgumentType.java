// Plain stand-in for Mojang's Brigadier command library, written for this project; it is not the library itself.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A whole number, optionally limited to [min, max]. */
public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min;
    private final int max;

    private IntegerArgumentType(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static IntegerArgumentType integer() {
        return integer(Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public static IntegerArgumentType integer(int min) {
        return integer(min, Integer.MAX_VALUE);
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    public int getMinimum() {
        return min;
    }

    public int getMaximum() {
        return max;
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int value = reader.readInt();
        if (value < min || value > max) {
            reader.setCursor(start);
            // This stub writes its own message text, unlike Brigadier, which throws its built-in
            // integer too-low or too-high exception type with different wording.
            String msg = value < min
                    ? "The number must be at least " + min + ", but " + value + " was given."
                    : "The number must be at most " + max + ", but " + value + " was given.";
            throw new CommandSyntaxException(msg, reader.getString(), start);
        }
        return value;
    }
}
