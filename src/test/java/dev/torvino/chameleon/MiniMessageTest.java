/*
 * Checks that MiniMessage.parseAll turns tagged text into a Component whose plain string drops the
 * tags and whose runs carry the styles those tags open. Each test parses a literal and compares
 * the list of (text, style) runs with one built from RED, GOLD and Style.EMPTY. Between them the
 * tests cover nesting, closing by short or long name, reset, unknown tags, stray brackets, and
 * input with no tags or no text at all.
 */
package dev.torvino.chameleon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torvino.chameleon.text.MiniMessage;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText.Run;
import net.minecraft.network.chat.Style;

class MiniMessageTest {
    /**
     * RED and GOLD are colour-only base styles, and the expected runs stack bold or italic on them
     * with Style's with- methods.
     */
    private static final Style RED = Style.EMPTY.withColor(ChatFormatting.RED);
    private static final Style GOLD = Style.EMPTY.withColor(ChatFormatting.GOLD);

    @Test
    void titleRendersItsPlainTextWithTheTaggedStyles() {
        Component c = MiniMessage.parseAll("<gold><bold>Next</bold> map</gold>!");
        assertEquals("Next map!", c.getString());
        // Trace: gold is open, then bold is added for "Next"; closing bold falls back to plain
        // gold for " map"; closing gold leaves "!" with the empty style.
        assertEquals(List.of(new Run("Next", GOLD.withBold(true)), new Run(" map", GOLD), new Run("!", Style.EMPTY)),
                c.runs());
    }

    @Test
    void nestedTagsCloseToTheOuterStyleAndResetClearsAll() {
        // The hex tag closes even though its closing tag is written in lower case, "i" is closed
        // by "italic", and once both are closed "c" is red again.
        assertEquals(List.of(new Run("a", RED), new Run("b", Style.EMPTY.withColor(0x12AB34).withItalic(true)),
                new Run("c", RED), new Run("d", Style.EMPTY)),
                MiniMessage.parseAll("<red>a<#12AB34><i>b</italic></#12ab34>c</red>d").runs());
        // Short and long names close each other; a closing tag with none open does nothing.
        assertEquals(List.of(new Run("x", Style.EMPTY.withUnderlined(true).withStrikethrough(true).withObfuscated(true)),
                new Run("y", Style.EMPTY.withObfuscated(true))),
                MiniMessage.parseAll("</red><u><st><obfuscated>x</underlined></strikethrough>y").runs());
        // Tag names match regardless of case ("RED"), and reset drops the colour and the bold
        // together without any closing tags.
        assertEquals(List.of(new Run("a", RED.withBold(true)), new Run("b", Style.EMPTY)),
                MiniMessage.parseAll("<RED><b>a<reset>b").runs());
    }

    @Test
    void unknownTagsAndStrayBracketsStayText() {
        // The unknown "<wave>" and the "<3" stay literal and take the red style, so they join the
        // text around them into one run instead of splitting it.
        assertEquals(List.of(new Run("a <wave>b <3", RED)), MiniMessage.parseAll("<red>a <wave>b <3").runs());
        // The first '<' has no tag name after it, so it stays as text and "<red>" is still read as
        // a tag.
        assertEquals(List.of(new Run("<", Style.EMPTY), new Run("x", RED)), MiniMessage.parseAll("<<red>x").runs());
        // As the expected run shows, neither "<underline>" nor "</reset>" is taken as a tag, so
        // the whole input stays one unstyled run.
        assertEquals(List.of(new Run("<underline>u</reset>", Style.EMPTY)),
                MiniMessage.parseAll("<underline>u</reset>").runs());
    }

    @Test
    void textWithoutTagsIsAPlainLiteralAndEmptyIsEmpty() {
        // With no tags the result is a single literal component carrying the input as its
        // contents, no style and no siblings.
        Component plain = MiniMessage.parseAll("Castle <3");
        assertEquals("Castle <3", plain.contents());
        assertEquals(Style.EMPTY, plain.getStyle());
        assertTrue(plain.getSiblings().isEmpty());
        // Empty input yields no runs at all, rather than one run holding an empty string.
        Component empty = MiniMessage.parseAll("");
        assertEquals("", empty.getString());
        assertTrue(empty.runs().isEmpty());
    }
}
