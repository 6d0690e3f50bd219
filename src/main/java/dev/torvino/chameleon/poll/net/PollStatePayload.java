/*
 * Carries a poll snapshot as a custom payload: the title, each option with its tally and image
 * bytes, the receiver's own vote and whether the poll is open. The writer and reader must keep the
 * same field order. The writer pads short tally and image lists, so the reader always builds tally
 * and image lists exactly as long as the option list.
 */
package dev.torvino.chameleon.poll.net;

import dev.torvino.chameleon.poll.PollOption;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record PollStatePayload(String title, List<PollOption> options, List<Integer> tallies,
                               List<byte[]> images, int myVote, boolean open) implements CustomPacketPayload {

    /** Cap on one option image read from the wire. */
    private static final int MAX_IMAGE_BYTES = 1024 * 512;

    public static final CustomPacketPayload.Type<PollStatePayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("chameleon", "poll_state"));

    public static final StreamCodec<FriendlyByteBuf, PollStatePayload> CODEC = CustomPacketPayload.codec(
            (PollStatePayload p, FriendlyByteBuf buf) -> {
                buf.writeUtf(p.title);
                // The option count goes first so the reader knows how many option records follow.
                buf.writeVarInt(p.options.size());
                for (int i = 0; i < p.options.size(); i++) {
                    PollOption o = p.options.get(i);
                    buf.writeUtf(o.icon());
                    buf.writeUtf(o.text());
                    buf.writeUtf(o.description());
                    buf.writeUtf(o.hover());
                    // Missing tallies are sent as 0. For example, with three options and two
                    // tallies, the third option is written with tally 0.
                    buf.writeVarInt(i < p.tallies.size() ? p.tallies.get(i) : 0);
                    // A missing or null image is written as a zero-length array, so the reader
                    // gets an empty array there, never null.
                    buf.writeByteArray(i < p.images.size() && p.images.get(i) != null ? p.images.get(i) : new byte[0]);
                }
                buf.writeVarInt(p.myVote);
                buf.writeBoolean(p.open);
            },
            buf -> {
                String title = buf.readUtf();
                int n = buf.readVarInt();
                // Not pre-sized from the count; the lists grow as options are read.
                List<PollOption> options = new ArrayList<>();
                List<Integer> tallies = new ArrayList<>();
                List<byte[]> images = new ArrayList<>();
                for (int i = 0; i < n; i++) {
                    String icon = buf.readUtf();
                    String text = buf.readUtf();
                    String desc = buf.readUtf();
                    String hover = buf.readUtf();
                    options.add(new PollOption(icon, text, desc, hover));
                    tallies.add(buf.readVarInt());
                    // The cap of 524288 bytes makes the read fail for a longer length prefix
                    // instead of allocating that array.
                    images.add(buf.readByteArray(MAX_IMAGE_BYTES));
                }
                int myVote = buf.readVarInt();
                // Java evaluates arguments left to right, so the open flag is read after myVote,
                // matching the write order.
                return new PollStatePayload(title, options, tallies, images, myVote, buf.readBoolean());
            });

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
