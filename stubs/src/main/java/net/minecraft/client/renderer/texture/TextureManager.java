// Stand-in for Minecraft's TextureManager (not the real class): textures by id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureManager {
	private final Map<Identifier, AbstractTexture> byId = new HashMap<>();

	/** Registers the texture under the id; a different texture there before is closed. */
	public void register(Identifier id, AbstractTexture texture) {
		AbstractTexture old = byId.put(id, texture);
		if (old != null && old != texture) old.close();
	}

	/** Drops and closes the texture under the id, if any. */
	public void release(Identifier id) {
		AbstractTexture old = byId.remove(id);
		if (old != null) old.close();
	}

	/** The texture under the id, or null. */
	public AbstractTexture getTexture(Identifier id) { return byId.get(id); }
}
