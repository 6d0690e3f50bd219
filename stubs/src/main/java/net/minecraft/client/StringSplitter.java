// Stand-in for Minecraft's StringSplitter (not the real class): breaks styled text into lines by width.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class StringSplitter {
	private final int charWidth;

	public StringSplitter(int charWidth) { this.charWidth = charWidth; }

	public int stringWidth(String text) { return text.codePointCount(0, text.length()) * charWidth; }

	/**
	 * Lines no wider than {@code maxWidth}, broken after the last space that fits (the space is dropped), or
	 * inside a word too long for a line; '\n' always breaks. Each run keeps its style, on top of {@code style}.
	 */
	public List<FormattedText> splitLines(FormattedText text, int maxWidth, Style style) {
		List<int[]> cps = new ArrayList<>(); // {code point, run index}
		List<Style> styles = new ArrayList<>();
		for (FormattedText.Run r : text.runs()) {
			styles.add(r.style().applyTo(style));
			int idx = styles.size() - 1;
			r.text().codePoints().forEach(cp -> cps.add(new int[] { cp, idx }));
		}
		int perLine = Math.max(1, maxWidth / charWidth), n = cps.size();
		List<FormattedText> lines = new ArrayList<>();
		int start = 0;
		while (start < n) {
			int i = start, lastSpace = -1;
			while (i < n && cps.get(i)[0] != '\n' && i - start < perLine) {
				if (cps.get(i)[0] == ' ') lastSpace = i;
				i++;
			}
			if (i == n || cps.get(i)[0] == '\n') {
				lines.add(line(cps, styles, start, i));
				start = i + 1;
				if (i == n - 1) lines.add(FormattedText.composite(List.of())); // text ends with '\n'
				continue;
			}
			// cps[i] does not fit: break at it if it is a space, else after the last space, else inside the word.
			int end = cps.get(i)[0] == ' ' || lastSpace <= start ? i : lastSpace;
			lines.add(line(cps, styles, start, end));
			start = end;
			while (start < n && cps.get(start)[0] == ' ') start++;
		}
		return lines;
	}

	/** Characters [from, to) with trailing spaces dropped, grouped into runs of one style. */
	private static FormattedText line(List<int[]> cps, List<Style> styles, int from, int to) {
		while (to > from && cps.get(to - 1)[0] == ' ') to--;
		List<FormattedText.Run> runs = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		int cur = -1;
		for (int i = from; i < to; i++) {
			int[] c = cps.get(i);
			if (c[1] != cur && sb.length() > 0) {
				runs.add(new FormattedText.Run(sb.toString(), styles.get(cur)));
				sb.setLength(0);
			}
			cur = c[1];
			sb.appendCodePoint(c[0]);
		}
		if (sb.length() > 0) runs.add(new FormattedText.Run(sb.toString(), styles.get(cur)));
		return FormattedText.composite(runs);
	}
}
