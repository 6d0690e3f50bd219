// Stand-in for Fabric API's KeyMappingHelper (not the real class): adds a mod's key mapping.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
	private KeyMappingHelper() {}

	private static final List<KeyMapping> MOD_KEYS = new ArrayList<>();

	/** Adds the mapping to the controls; a second mapping of the same name is refused. */
	public static KeyMapping registerKeyMapping(KeyMapping key) {
		for (KeyMapping k : MOD_KEYS) {
			if (k.getName().equals(key.getName())) throw new IllegalArgumentException("Duplicate key mapping " + key.getName());
		}
		MOD_KEYS.add(key);
		return key;
	}
}
