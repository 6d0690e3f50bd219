// Stand-in for Minecraft's HangingEntity (not the real class): item frames, paintings.
package net.minecraft.world.entity.decoration;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public abstract class HangingEntity extends Entity {
	protected HangingEntity(Level level, UUID uuid) { super(level, uuid); }
}
