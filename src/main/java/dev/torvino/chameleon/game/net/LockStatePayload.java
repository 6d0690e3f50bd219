/*
 * Reports whether the lock is on, in a payload whose body is one boolean written and read by the
 * codec below.
 */
package dev.torvino.chameleon.game.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** The lock state. */
public record LockStatePayload(boolean locked) implements CustomPacketPayload {
	/**
	 * The network layer matches the lock_state identifier in TYPE to select this payload's codec.
	 */
	public static final Type<LockStatePayload> TYPE =
			new Type<>(Identifier.fromNamespaceAndPath("chameleon", "lock_state"));

	public static final StreamCodec<FriendlyByteBuf, LockStatePayload> CODEC =
			CustomPacketPayload.codec(
					(LockStatePayload payload, FriendlyByteBuf buf) -> buf.writeBoolean(payload.locked),
					buf -> new LockStatePayload(buf.readBoolean()));

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
