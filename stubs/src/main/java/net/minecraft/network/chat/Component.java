// Stand-in for Minecraft's Component (not the real interface): chat text with style and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public interface Component extends FormattedText {
	String contents();

	Style getStyle();

	List<Component> getSiblings();

	static MutableComponent literal(String text) { return new MutableComponent(text); }

	static MutableComponent empty() { return new MutableComponent(""); }

	/** A key looked up in the loaded language, falling back to the key. */
	static MutableComponent translatable(String key) {
		return new MutableComponent(net.minecraft.locale.Language.getInstance().getOrDefault(key));
	}

	@Override
	default List<Run> runs() {
		List<Run> out = new ArrayList<>();
		collect(this, Style.EMPTY, out);
		return out;
	}

	private static void collect(Component c, Style parent, List<Run> out) {
		Style s = c.getStyle().applyTo(parent);
		if (!c.contents().isEmpty()) out.add(new Run(c.contents(), s));
		for (Component sib : c.getSiblings()) collect(sib, s, out);
	}

	default MutableComponent copy() {
		MutableComponent m = new MutableComponent(contents()).setStyle(getStyle());
		for (Component sib : getSiblings()) m.append(sib);
		return m;
	}
}
