// Plain stand-in for Mojang's Brigadier command library, written for this project; it is not the library itself.
package com.mojang.brigadier.tree;

import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;

/** A fixed keyword. */
public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(literal, command, requirement);
    }

    public String getLiteral() {
        return getName();
    }

    @Override
    public boolean parse(StringReader reader, Map<String, Object> arguments) {
        String rest = reader.getRemaining();
        String literal = getName();
        boolean whole = rest.startsWith(literal)
                && (rest.length() == literal.length() || rest.charAt(literal.length()) == ' ');
        if (whole) {
            reader.setCursor(reader.getCursor() + literal.length());
        }
        return whole;
    }
}
