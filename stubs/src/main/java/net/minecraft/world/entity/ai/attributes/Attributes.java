// Stand-in for Minecraft's Attributes (not the real class).
package net.minecraft.world.entity.ai.attributes;

import java.util.List;

public final class Attributes {
	private Attributes() {}

	public static final Attribute MOVEMENT_SPEED = new Attribute("movement_speed", 0.1);
	public static final Attribute SCALE = new Attribute("scale", 1.0);

	/** Every attribute a player has. */
	public static final List<Attribute> PLAYER = List.of(MOVEMENT_SPEED, SCALE);
}
