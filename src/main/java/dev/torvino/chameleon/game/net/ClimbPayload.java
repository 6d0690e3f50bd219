/*
 * Sends a single climbing flag as a custom payload under the climb identifier; the codec writes
 * and reads exactly one boolean, so the encoded body is one byte.
 */
package dev.torvino.chameleon.game.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** The player's wall-climbing state. */
public record ClimbPayload(boolean climbing) implements CustomPacketPayload {
	public static final Type<ClimbPayload> TYPE =
			new Type<>(Identifier.fromNamespaceAndPath("chameleon", "climb"));

	public static final StreamCodec<FriendlyByteBuf, ClimbPayload> CODEC =
			CustomPacketPayload.codec(
					(ClimbPayload payload, FriendlyByteBuf buf) -> buf.writeBoolean(payload.climbing),
					buf -> new ClimbPayload(buf.readBoolean()));

	/**
	 * type() returns the shared TYPE so the network layer can match this payload to the codec
	 * registered for that identifier.
	 */
	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
