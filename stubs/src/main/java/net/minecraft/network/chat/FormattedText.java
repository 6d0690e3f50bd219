// Stand-in for Minecraft's FormattedText (not the real interface): text made of styled runs.
package net.minecraft.network.chat;

import java.util.List;

public interface FormattedText {
	/** Each run of plain text with its full style, in order. */
	List<Run> runs();

	default String getString() {
		StringBuilder sb = new StringBuilder();
		for (Run r : runs()) sb.append(r.text());
		return sb.toString();
	}

	static FormattedText of(String text, Style style) {
		return () -> List.of(new Run(text, style));
	}

	static FormattedText composite(List<Run> runs) {
		List<Run> copy = List.copyOf(runs);
		return () -> copy;
	}

	record Run(String text, Style style) {
	}
}
