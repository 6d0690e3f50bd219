/*
 * Sent only from server to clients, telling them to drop a player's painted canvas entirely,
 * unlike a clear, which leaves a blank canvas in place.
 */
package dev.torvino.chameleon.paint.net;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record PaintResetPayload(UUID painter) implements CustomPacketPayload {
    public static final Type<PaintResetPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("chameleon", "paint_reset"));

    public static final StreamCodec<FriendlyByteBuf, PaintResetPayload> CODEC = CustomPacketPayload.codec(
            (payload, buf) -> buf.writeUUID(payload.painter),
            buf -> new PaintResetPayload(buf.readUUID()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
