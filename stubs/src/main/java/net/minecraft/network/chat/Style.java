// Stand-in for Minecraft's Style (not the real class): colour and decorations of a text run.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color, boolean bold, boolean italic, boolean underlined, boolean strikethrough,
		boolean obfuscated) {
	public static final Style EMPTY = new Style(null, false, false, false, false, false);

	public Integer getColor() { return color; }

	public boolean isBold() { return bold; }
	public boolean isItalic() { return italic; }
	public boolean isUnderlined() { return underlined; }
	public boolean isStrikethrough() { return strikethrough; }
	public boolean isObfuscated() { return obfuscated; }

	public boolean isEmpty() { return equals(EMPTY); }

	public Style withColor(int rgb) { return new Style(rgb & 0xFFFFFF, bold, italic, underlined, strikethrough, obfuscated); }

	public Style withColor(ChatFormatting f) { return f.isColor() ? withColor(f.getColor()) : this; }

	public Style withBold(boolean b) { return new Style(color, b, italic, underlined, strikethrough, obfuscated); }
	public Style withItalic(boolean b) { return new Style(color, bold, b, underlined, strikethrough, obfuscated); }
	public Style withUnderlined(boolean b) { return new Style(color, bold, italic, b, strikethrough, obfuscated); }
	public Style withStrikethrough(boolean b) { return new Style(color, bold, italic, underlined, b, obfuscated); }
	public Style withObfuscated(boolean b) { return new Style(color, bold, italic, underlined, strikethrough, b); }

	public Style applyFormat(ChatFormatting f) {
		return switch (f) {
			case BOLD -> withBold(true);
			case ITALIC -> withItalic(true);
			case UNDERLINE -> withUnderlined(true);
			case STRIKETHROUGH -> withStrikethrough(true);
			case OBFUSCATED -> withObfuscated(true);
			case RESET -> EMPTY;
			default -> withColor(f);
		};
	}

	/** This style with the unset colour taken from {@code parent}, and its decorations added. */
	public Style applyTo(Style parent) {
		// Decorations combine with OR, so a child cannot clear one its parent sets; Minecraft
		// keeps unset decorations as null and lets an explicit false override the parent.
		return new Style(color != null ? color : parent.color, bold || parent.bold, italic || parent.italic,
				underlined || parent.underlined, strikethrough || parent.strikethrough, obfuscated || parent.obfuscated);
	}
}
