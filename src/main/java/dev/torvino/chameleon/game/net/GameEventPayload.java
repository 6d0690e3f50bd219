/*
 * Carries an event message plus the UUID of the player it concerns; the codec writes the UUID as
 * two longs and then the message as a length-prefixed UTF-8 string, and reads both back in that
 * order.
 */
package dev.torvino.chameleon.game.net;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * A game event message, optionally tied to a player; {@link #NO_PLAYER} marks an event
 * that concerns no specific player.
 */
public record GameEventPayload(UUID player, String message) implements CustomPacketPayload {

	public static final UUID NO_PLAYER = new UUID(0L, 0L);

	public static final Type<GameEventPayload> TYPE =
			new Type<>(Identifier.fromNamespaceAndPath("chameleon", "game_event"));

	/**
	 * The reader calls readUtf with no explicit limit, so FriendlyByteBuf's default maximum string
	 * length applies to the message.
	 */
	public static final StreamCodec<FriendlyByteBuf, GameEventPayload> CODEC =
			CustomPacketPayload.codec(
					(GameEventPayload payload, FriendlyByteBuf buf) -> {
						buf.writeUUID(payload.player);
						buf.writeUtf(payload.message);
					},
					buf -> new GameEventPayload(buf.readUUID(), buf.readUtf()));

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
