/*
 * Carries the wall-climb settings as a network payload: the codec writes the enabled flag as one
 * boolean and then the height as a VarInt, and reads them back in that same order to rebuild the
 * record.
 */
package dev.torvino.chameleon.game.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * The wall-climb config: whether climbing is enabled and {@code maxClimbHeight}, the
 * maximum climb height.
 */
public record ClimbConfigPayload(boolean enabled, int maxClimbHeight) implements CustomPacketPayload {
	public static final Type<ClimbConfigPayload> TYPE =
			new Type<>(Identifier.fromNamespaceAndPath("chameleon", "climb_config"));

	/**
	 * The wire order is boolean then VarInt, so the writer and reader lambdas must change
	 * together, or the height would be read from the wrong bytes.
	 */
	public static final StreamCodec<FriendlyByteBuf, ClimbConfigPayload> CODEC =
			CustomPacketPayload.codec(
					(ClimbConfigPayload payload, FriendlyByteBuf buf) -> {
						buf.writeBoolean(payload.enabled);
						buf.writeVarInt(payload.maxClimbHeight);
					},
					buf -> new ClimbConfigPayload(buf.readBoolean(), buf.readVarInt()));

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
