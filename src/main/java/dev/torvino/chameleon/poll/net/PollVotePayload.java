/*
 * Carries one option index as a custom payload. The writer clamps negative values to 0, so the
 * reader only ever gets values of 0 or more.
 */
package dev.torvino.chameleon.poll.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record PollVotePayload(int option) implements CustomPacketPayload {

    /**
     * This carries 0, the same wire value as a vote for option 0.
     */
    public static final PollVotePayload REQUEST = new PollVotePayload(0);

    public static final CustomPacketPayload.Type<PollVotePayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("chameleon", "poll_vote"));

    /**
     * For example, new PollVotePayload(-3) is written as 0 and decodes as PollVotePayload(0).
     */
    public static final StreamCodec<FriendlyByteBuf, PollVotePayload> CODEC = CustomPacketPayload.codec(
            (PollVotePayload p, FriendlyByteBuf buf) -> buf.writeVarInt(Math.max(0, p.option)),
            buf -> new PollVotePayload(buf.readVarInt()));

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
