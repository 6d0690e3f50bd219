/*
 * Sends the score table as a list of entries, each pairing a player UUID with a display name and a
 * point total. The writer puts the entry count first as a VarInt, then each entry's UUID, name and
 * points; the reader takes the count and reads that many entries back in the same field order.
 */
package dev.torvino.chameleon.game.net;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** The score roster (UUID + name + points). */
public record GameScorePayload(List<Entry> entries) implements CustomPacketPayload {

	public record Entry(UUID player, String name, int points) {}

	public static final Type<GameScorePayload> TYPE =
			new Type<>(Identifier.fromNamespaceAndPath("chameleon", "game_score"));

	public static final StreamCodec<FriendlyByteBuf, GameScorePayload> CODEC =
			CustomPacketPayload.codec(
					(GameScorePayload payload, FriendlyByteBuf buf) -> {
						// The count prefix is the only thing that tells the reader where the list
						// ends; an empty roster encodes as a single zero byte and decodes to an
						// empty list.
						buf.writeVarInt(payload.entries.size());
						for (Entry e : payload.entries) {
							buf.writeUUID(e.player);
							buf.writeUtf(e.name);
							buf.writeVarInt(e.points);
						}
					},
					buf -> {
						int n = buf.readVarInt();
						// Not pre-sized from the count that comes off the wire; the list grows as
						// entries are read.
						List<Entry> list = new ArrayList<>();
						for (int i = 0; i < n; i++) {
							list.add(new Entry(buf.readUUID(), buf.readUtf(), buf.readVarInt()));
						}
						return new GameScorePayload(list);
					});

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
