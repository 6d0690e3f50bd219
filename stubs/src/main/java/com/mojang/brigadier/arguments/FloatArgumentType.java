// Plain stand-in for Mojang's Brigadier command library, written for this project; it is not the library itself.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A decimal number, optionally limited to [min, max]. */
public class FloatArgumentType implements ArgumentType<Float> {
    private final float min;
    private final float max;

    private FloatArgumentType(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public static FloatArgumentType floatArg() {
        return floatArg(-Float.MAX_VALUE, Float.MAX_VALUE);
    }

    public static FloatArgumentType floatArg(float min) {
        return floatArg(min, Float.MAX_VALUE);
    }

    public static FloatArgumentType floatArg(float min, float max) {
        return new FloatArgumentType(min, max);
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }

    @Override
    public Float parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        float value = reader.readFloat();
        if (value < min || value > max) {
            reader.setCursor(start);
            // This stub writes its own message text, unlike Brigadier, which throws its built-in
            // float too-low or too-high exception type with different wording.
            String msg = value < min
                    ? "The number must be at least " + min + ", but " + value + " was given."
                    : "The number must be at most " + max + ", but " + value + " was given.";
            throw new CommandSyntaxException(msg, reader.getString(), start);
        }
        return value;
    }
}
