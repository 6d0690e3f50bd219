// Stand-in for Minecraft's SoundEvents (not the real class): the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
	private SoundEvents() {}

	/**
	 * Builds unregistered events; Minecraft registers each one in the sound-event registry.
	 */
	private static SoundEvent of(String path) { return new SoundEvent(Identifier.withDefaultNamespace(path)); }

	public static final SoundEvent NOTE_BLOCK_PLING = of("block.note_block.pling");
	public static final SoundEvent NOTE_BLOCK_HAT = of("block.note_block.hat");
	public static final SoundEvent NOTE_BLOCK_FLUTE = of("block.note_block.flute");
	public static final SoundEvent CHAIN_PLACE = of("block.chain.place");
	public static final SoundEvent CHAIN_BREAK = of("block.chain.break");
	public static final SoundEvent RAID_HORN = of("event.raid.horn");
	public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = of("ui.toast.challenge_complete");
	public static final SoundEvent VILLAGER_NO = of("entity.villager.no");
	public static final SoundEvent EXPERIENCE_ORB_PICKUP = of("entity.experience_orb.pickup");
}
