// Stand-in for Minecraft's Avatar (not the real class): an entity drawn with a player's body.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public abstract class Avatar extends LivingEntity {
	protected Avatar(Level level, UUID uuid) { super(level, uuid); }
}
