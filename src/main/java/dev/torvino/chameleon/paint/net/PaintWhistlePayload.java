/*
 * A whistle request from a client with no fields; the server plays a flute note at the sender's
 * position only when the game's whistle setting is on.
 */
package dev.torvino.chameleon.paint.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Client -> server: whistle request. The server checks the game setting before playing the sound. */
public record PaintWhistlePayload() implements CustomPacketPayload {
    public static final PaintWhistlePayload INSTANCE = new PaintWhistlePayload();
    public static final Type<PaintWhistlePayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("chameleon", "paint_whistle"));

    /**
     * Encoding writes nothing and decoding returns the shared instance, since the request carries
     * no data.
     */
    public static final StreamCodec<FriendlyByteBuf, PaintWhistlePayload> CODEC = CustomPacketPayload.codec(
            (payload, buf) -> {},
            buf -> INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
