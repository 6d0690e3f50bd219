// Part of the Minecraft stand-in (no such class in the game): how a chat line is printed, with
// the colour of its first styled run as a tag, e.g. "<red>Game stopped.".
package net.minecraft.world.entity.player;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.FormattedText;

public final class ChatLog {
	private ChatLog() {}

	public static String format(FormattedText text) {
		StringBuilder sb = new StringBuilder();
		for (FormattedText.Run r : text.runs()) {
			Integer c = r.style().getColor();
			if (c != null && sb.isEmpty()) sb.append('<').append(colorName(c)).append('>');
			sb.append(r.text());
		}
		return sb.toString();
	}

	private static String colorName(int rgb) {
		for (ChatFormatting f : ChatFormatting.values()) {
			if (f.isColor() && f.getColor() == rgb) return f.getName();
		}
		return String.format("#%06x", rgb);
	}
}
