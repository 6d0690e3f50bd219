// Stand-in for Minecraft's MutableComponent (not the real class).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
	private final String text;
	private Style style = Style.EMPTY;
	private final List<Component> siblings = new ArrayList<>();

	MutableComponent(String text) { this.text = text; }

	@Override
	public String contents() { return text; }

	@Override
	public Style getStyle() { return style; }

	@Override
	public List<Component> getSiblings() { return siblings; }

	public MutableComponent setStyle(Style s) {
		style = s;
		return this;
	}

	public MutableComponent withStyle(Style s) { return setStyle(s.applyTo(style)); }

	public MutableComponent withStyle(ChatFormatting... formats) {
		for (ChatFormatting f : formats) style = style.applyFormat(f);
		return this;
	}

	public MutableComponent withColor(int rgb) { return setStyle(style.withColor(rgb)); }

	public MutableComponent append(Component c) {
		siblings.add(c);
		return this;
	}

	public MutableComponent append(String s) { return append(Component.literal(s)); }

	/**
	 * Gives the plain text, unlike Minecraft's toString, which prints a debug form with contents,
	 * siblings and style.
	 */
	@Override
	public String toString() { return getString(); }
}
