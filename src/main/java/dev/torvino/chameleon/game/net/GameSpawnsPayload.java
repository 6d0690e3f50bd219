/*
 * Transfers the two spawn lists, hide first and then seeker, each as a VarInt count followed by
 * its points. Each point is written as a dimension string and three doubles for x, y and z, and
 * the reader rebuilds SpotData objects in exactly that order before wrapping both lists in a new
 * payload.
 */
package dev.torvino.chameleon.game.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** The registered hide and seeker spawn points. */
public record GameSpawnsPayload(List<SpotData> hide, List<SpotData> seeker) implements CustomPacketPayload {

	/** A spawn point: dimension id and coordinates. */
	public static final class SpotData {
		/**
		 * The fields are public and final, so a SpotData cannot change once built, and the codec
		 * reads them directly.
		 */
		public final String dim;
		public final double x, y, z;

		public SpotData(String dim, double x, double y, double z) {
			this.dim = dim;
			this.x = x;
			this.y = y;
			this.z = z;
		}
	}

	public static final Type<GameSpawnsPayload> TYPE =
			new Type<>(Identifier.fromNamespaceAndPath("chameleon", "game_spawns"));

	public static final StreamCodec<FriendlyByteBuf, GameSpawnsPayload> CODEC =
			CustomPacketPayload.codec(
					(GameSpawnsPayload p, FriendlyByteBuf buf) -> {
						// All hide entries must be written before the seeker count, because the
						// reader reaches that count only after consuming every hide entry; with
						// zero hide points, the two counts sit in adjacent bytes.
						buf.writeVarInt(p.hide.size());
						for (SpotData s : p.hide) {
							buf.writeUtf(s.dim);
							buf.writeDouble(s.x);
							buf.writeDouble(s.y);
							buf.writeDouble(s.z);
						}
						buf.writeVarInt(p.seeker.size());
						for (SpotData s : p.seeker) {
							buf.writeUtf(s.dim);
							buf.writeDouble(s.x);
							buf.writeDouble(s.y);
							buf.writeDouble(s.z);
						}
					},
					buf -> {
						int hideCount = buf.readVarInt();
						List<SpotData> hide = new ArrayList<>();
						for (int i = 0; i < hideCount; i++) {
							// readUtf is given 32767 as the maximum length it accepts for each
							// dimension string.
							hide.add(new SpotData(buf.readUtf(32767), buf.readDouble(), buf.readDouble(), buf.readDouble()));
						}
						int seekerCount = buf.readVarInt();
						List<SpotData> seeker = new ArrayList<>();
						for (int i = 0; i < seekerCount; i++) {
							seeker.add(new SpotData(buf.readUtf(32767), buf.readDouble(), buf.readDouble(), buf.readDouble()));
						}
						return new GameSpawnsPayload(hide, seeker);
					});

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
