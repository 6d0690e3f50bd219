// Stand-in for Minecraft's FormattedCharSequence (not the real interface): a styled line ready to draw.
package net.minecraft.util;

import net.minecraft.network.chat.FormattedText;

public record FormattedCharSequence(FormattedText text) {
	public static FormattedCharSequence of(FormattedText text) { return new FormattedCharSequence(text); }

	public String getString() { return text.getString(); }
}
