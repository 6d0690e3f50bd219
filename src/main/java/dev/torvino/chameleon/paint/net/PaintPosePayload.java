/*
 * Carries one player's pose id in both directions: a request from the client, and from the server
 * either the accepted pose or the held pose when a request is refused.
 */
package dev.torvino.chameleon.paint.net;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Painted cosmetic pose of a player: a PaintPose id, or 0 for none. */
public record PaintPosePayload(UUID painter, int poseId) implements CustomPacketPayload {
    public static final Type<PaintPosePayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("chameleon", "paint_pose"));

    public static final StreamCodec<FriendlyByteBuf, PaintPosePayload> CODEC = CustomPacketPayload.codec(
            (payload, buf) -> {
                buf.writeUUID(payload.painter);
                // The pose id is written as a varint, so the usual small ids take one byte.
                buf.writeVarInt(payload.poseId);
            },
            buf -> new PaintPosePayload(buf.readUUID(), buf.readVarInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
