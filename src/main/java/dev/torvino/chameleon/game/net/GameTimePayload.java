/*
 * Carries the match clock: the phase id, the seconds left in that phase, and the hider and seeker
 * counts, written as four VarInts and read back by position in the same order.
 */
package dev.torvino.chameleon.game.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Match state: current phase, seconds remaining in it, and hider and seeker counts. */
public record GameTimePayload(int phaseId, int secondsRemaining, int hiders, int seekers) implements CustomPacketPayload {

	public static final Type<GameTimePayload> TYPE =
			new Type<>(Identifier.fromNamespaceAndPath("chameleon", "game_time"));

	public static final StreamCodec<FriendlyByteBuf, GameTimePayload> CODEC =
			CustomPacketPayload.codec(
					(GameTimePayload payload, FriendlyByteBuf buf) -> {
						// Position alone links bytes to fields, so reordering these writes without
						// matching the reader would silently swap values such as hiders and
						// seekers.
						buf.writeVarInt(payload.phaseId);
						buf.writeVarInt(payload.secondsRemaining);
						buf.writeVarInt(payload.hiders);
						buf.writeVarInt(payload.seekers);
					},
					buf -> new GameTimePayload(buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt()));

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
