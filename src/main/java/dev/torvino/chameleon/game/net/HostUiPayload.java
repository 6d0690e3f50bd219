/*
 * Sends one host interface action code as a VarInt; OPEN_HOST and TOGGLE_DEBUG are the codes
 * defined here, and the decoder passes through whatever int arrives.
 */
package dev.torvino.chameleon.game.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** A host UI action, identified by an action code. */
public record HostUiPayload(int action) implements CustomPacketPayload {
	/**
	 * Both codes are small enough to encode as a single VarInt byte.
	 */
	public static final int OPEN_HOST = 0;
	public static final int TOGGLE_DEBUG = 1;

	public static final Type<HostUiPayload> TYPE =
			new Type<>(Identifier.fromNamespaceAndPath("chameleon", "host_ui"));

	public static final StreamCodec<FriendlyByteBuf, HostUiPayload> CODEC =
			CustomPacketPayload.codec(
					(HostUiPayload payload, FriendlyByteBuf buf) -> buf.writeVarInt(payload.action),
					buf -> new HostUiPayload(buf.readVarInt()));

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
