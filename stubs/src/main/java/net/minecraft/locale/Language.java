// Stand-in for Minecraft's Language (not the real class): the en_us strings from
// assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Language {
	private static Language instance;
	private final Map<String, String> strings = new HashMap<>();

	public static Language getInstance() {
		if (instance == null) instance = new Language();
		return instance;
	}

	private Language() {
		for (String ns : List.of("minecraft", "chameleon")) {
			var in = Language.class.getResourceAsStream("/assets/" + ns + "/lang/en_us.json");
			if (in == null) continue;
			try (var r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
				// Values are stored as written; Minecraft's loader rewrites %d and %f patterns to
				// %s.
				o.entrySet().forEach(e -> strings.put(e.getKey(), e.getValue().getAsString()));
			} catch (java.io.IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		}
	}

	public String getOrDefault(String key) { return strings.getOrDefault(key, key); }

	public boolean has(String key) { return strings.containsKey(key); }

	public FormattedCharSequence getVisualOrder(FormattedText text) { return FormattedCharSequence.of(text); }

	public List<FormattedCharSequence> getVisualOrder(List<FormattedText> lines) {
		return lines.stream().map(FormattedCharSequence::of).toList();
	}
}
