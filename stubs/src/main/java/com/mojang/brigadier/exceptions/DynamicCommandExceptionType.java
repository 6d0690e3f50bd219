// Plain stand-in for Mojang's Brigadier command library, written for this project; it is not the library itself.
package com.mojang.brigadier.exceptions;

import java.util.function.Function;

import com.mojang.brigadier.StringReader;

/** Makes exceptions whose message is built from one value. */
public class DynamicCommandExceptionType {
    private final Function<Object, String> formatter;

    public DynamicCommandExceptionType(Function<Object, String> formatter) {
        this.formatter = formatter;
    }

    public CommandSyntaxException create(Object value) {
        return new CommandSyntaxException(formatter.apply(value));
    }

    public CommandSyntaxException createWithContext(StringReader reader, Object value) {
        return new CommandSyntaxException(formatter.apply(value), reader.getString(), reader.getCursor());
    }
}
