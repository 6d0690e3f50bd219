/*
 * Asks to move spectating to the next target using an empty-bodied payload registered as
 * spectate_next; StreamCodec.unit sends no bytes and yields INSTANCE on decode.
 */
package dev.torvino.chameleon.game.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Request to spectate the next target; carries no data. */
public record SpectatePayload() implements CustomPacketPayload {
	public static final SpectatePayload INSTANCE = new SpectatePayload();

	public static final Type<SpectatePayload> TYPE =
			new Type<>(Identifier.fromNamespaceAndPath("chameleon", "spectate_next"));

	/**
	 * Because nothing is written, the packet's type identifier alone tells the receiver which
	 * request arrived.
	 */
	public static final StreamCodec<FriendlyByteBuf, SpectatePayload> CODEC = StreamCodec.unit(INSTANCE);

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
