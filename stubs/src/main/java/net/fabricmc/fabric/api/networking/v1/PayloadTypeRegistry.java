// Stand-in for Fabric API's PayloadTypeRegistry (not the real interface): the codec of each
// payload type, per direction. A payload crosses by being encoded into a byte buffer with its
// registered codec and decoded again on the other side.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry<B extends RegistryFriendlyByteBuf> {
	private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND = new PayloadTypeRegistry<>("clientbound");
	private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND = new PayloadTypeRegistry<>("serverbound");

	private final String direction;
	private final Map<Identifier, StreamCodec<? super B, ? extends CustomPacketPayload>> codecs = new HashMap<>();

	private PayloadTypeRegistry(String direction) { this.direction = direction; }

	public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() { return CLIENTBOUND; }

	public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() { return SERVERBOUND; }

	public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
		if (codecs.putIfAbsent(type.id(), codec) != null) {
			throw new IllegalArgumentException("Payload type " + type.id() + " is already registered " + direction);
		}
	}

	public boolean has(CustomPacketPayload.Type<?> type) { return codecs.containsKey(type.id()); }

	/** Encodes the payload with its codec and returns what the other side decodes. */
	@SuppressWarnings("unchecked")
	CustomPacketPayload transfer(CustomPacketPayload payload, B buf) {
		var codec = (StreamCodec<? super B, CustomPacketPayload>) codecs.get(payload.type().id());
		if (codec == null) {
			throw new IllegalArgumentException("Payload type " + payload.type().id() + " is not registered " + direction);
		}
		codec.encode(buf, payload);
		CustomPacketPayload copy = codec.decode(buf);
		if (buf.readableBytes() != 0) {
			throw new IllegalStateException(buf.readableBytes() + " bytes left after decoding " + payload.type().id());
		}
		return copy;
	}
}
