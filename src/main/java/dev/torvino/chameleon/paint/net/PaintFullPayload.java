/*
 * Carries a whole copy of one player's canvas to clients, sent when a player enters painting and
 * to each player who joins.
 */
package dev.torvino.chameleon.paint.net;

import dev.torvino.chameleon.paint.PaintGeometry;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Server -> client: an authoritative snapshot of one player's canvas. */
public record PaintFullPayload(UUID painter, int[] pixels) implements CustomPacketPayload {
    public static final Type<PaintFullPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("chameleon", "paint_full"));

    public static final StreamCodec<FriendlyByteBuf, PaintFullPayload> CODEC = CustomPacketPayload.codec(
            (payload, buf) -> {
                buf.writeUUID(payload.painter);
                buf.writeVarIntArray(payload.pixels);
            },
            buf -> new PaintFullPayload(buf.readUUID(), buf.readVarIntArray(PaintGeometry.PIXELS)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
