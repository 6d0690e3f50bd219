/*
 * Texel indices and colors travel as two varint arrays matched by position; the server writes only
 * skin texels within the canvas into its copy and sends the arrays on unchanged.
 */
package dev.torvino.chameleon.paint.net;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Painted texels with their colors. Client -> server; the server stores them to the painter's
 * authoritative canvas and rebroadcasts them to every player.
 */
public record PaintStrokePayload(UUID painter, int[] texels, int[] colors) implements CustomPacketPayload {
    /**
     * Decode limit for each array, applied in both directions; the server further requires a
     * stroke to have no more entries than the canvas has pixels.
     */
    private static final int MAX_TEXELS = 4096;
    public static final Type<PaintStrokePayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("chameleon", "paint_stroke"));

    public static final StreamCodec<FriendlyByteBuf, PaintStrokePayload> CODEC = CustomPacketPayload.codec(
            (payload, buf) -> {
                buf.writeUUID(payload.painter);
                buf.writeVarIntArray(payload.texels);
                buf.writeVarIntArray(payload.colors);
            },
            buf -> new PaintStrokePayload(buf.readUUID(),
                    buf.readVarIntArray(MAX_TEXELS),
                    buf.readVarIntArray(MAX_TEXELS)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
