/*
 * Represents the toggle request as a payload with an empty body; StreamCodec.unit writes no bytes
 * and decodes every message to the shared INSTANCE.
 */
package dev.torvino.chameleon.game.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Request to toggle the lock; carries no data. */
public record LockTogglePayload() implements CustomPacketPayload {
	/**
	 * A record with no components equals every other instance of itself, so this one INSTANCE can
	 * stand for every decoded toggle request.
	 */
	public static final LockTogglePayload INSTANCE = new LockTogglePayload();

	public static final Type<LockTogglePayload> TYPE =
			new Type<>(Identifier.fromNamespaceAndPath("chameleon", "lock_toggle"));

	public static final StreamCodec<FriendlyByteBuf, LockTogglePayload> CODEC = StreamCodec.unit(INSTANCE);

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
