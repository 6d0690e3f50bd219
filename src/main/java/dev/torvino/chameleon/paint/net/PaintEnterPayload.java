/*
 * Signals that a client has started painting and carries no data, so its codec writes no bytes and
 * decoding always yields the shared instance.
 */
package dev.torvino.chameleon.paint.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Client -> server: starts painting. The server shares the sender's canvas with every player. */
public record PaintEnterPayload() implements CustomPacketPayload {
    /**
     * One shared instance is enough because the record has no fields and every instance is equal.
     */
    public static final PaintEnterPayload INSTANCE = new PaintEnterPayload();
    public static final Type<PaintEnterPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("chameleon", "paint_enter"));

    public static final StreamCodec<FriendlyByteBuf, PaintEnterPayload> CODEC = CustomPacketPayload.codec(
            (payload, buf) -> {},
            buf -> INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
