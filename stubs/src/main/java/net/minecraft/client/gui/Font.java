// Stand-in for Minecraft's Font (not the real class): a fixed-width font, 6 px a character, 9 px a line.
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
	public static final int CHAR_WIDTH = 6;

	public final int lineHeight = 9;
	private final StringSplitter splitter = new StringSplitter(CHAR_WIDTH);

	public Font() {}

	public int width(String text) { return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH; }

	public int width(FormattedText text) { return width(text.getString()); }

	public int width(FormattedCharSequence text) { return width(text.getString()); }

	public StringSplitter getSplitter() { return splitter; }

	/** Lines of at most {@code maxWidth} px, broken at spaces, ready to draw. */
	public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
		return splitter.splitLines(text, maxWidth, Style.EMPTY).stream().map(FormattedCharSequence::of).toList();
	}
}
