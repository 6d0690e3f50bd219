/*
 * Carries the UUID of the player whose canvas is cleared; clients send it to wipe their own
 * canvas, and the server sends it on to every client with the sender's UUID filled in.
 */
package dev.torvino.chameleon.paint.net;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record PaintClearPayload(UUID painter) implements CustomPacketPayload {
    public static final Type<PaintClearPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("chameleon", "paint_clear"));

    public static final StreamCodec<FriendlyByteBuf, PaintClearPayload> CODEC = CustomPacketPayload.codec(
            (payload, buf) -> buf.writeUUID(payload.painter),
            buf -> new PaintClearPayload(buf.readUUID()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
