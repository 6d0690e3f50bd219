/*
 * Carries the two spawn-point counts in one payload; the codec writes hideSpawns then seekerSpawns
 * as VarInts and reads them in the same order, so swapping either side would swap the counts.
 */
package dev.torvino.chameleon.game.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Counts of hide and seeker spawn points. */
public record GameConfigPayload(int hideSpawns, int seekerSpawns) implements CustomPacketPayload {

	public static final Type<GameConfigPayload> TYPE =
			new Type<>(Identifier.fromNamespaceAndPath("chameleon", "game_config"));

	/**
	 * VarInts keep small counts compact; for example, counts of 3 and 5 take one byte each, two
	 * bytes in all.
	 */
	public static final StreamCodec<FriendlyByteBuf, GameConfigPayload> CODEC =
			CustomPacketPayload.codec(
					(GameConfigPayload p, FriendlyByteBuf buf) -> {
						buf.writeVarInt(p.hideSpawns);
						buf.writeVarInt(p.seekerSpawns);
					},
					buf -> new GameConfigPayload(buf.readVarInt(), buf.readVarInt()));

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
