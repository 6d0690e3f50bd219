// Stand-in for Minecraft's Registry (not the real class): values by id.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class Registry<T> {
	private final Map<Identifier, T> byId = new LinkedHashMap<>();

	/**
	 * Accepts a registration at any time, unlike Minecraft's registries, which refuse writes once
	 * frozen.
	 */
	public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
		if (registry.byId.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id);
		return value;
	}

	public T getValue(Identifier id) { return byId.get(id); }

	public Identifier getKey(T value) {
		for (var e : byId.entrySet()) if (e.getValue() == value) return e.getKey();
		return null;
	}
}
